/*
 * Stand-in for the Baidu map SDK's camera state (com.baidu.mapapi.map.MapStatus): the centre
 * point and the zoom level. A builder left alone gives the centre of 成都 at zoom 12.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target = new LatLng(30.6598, 104.0657);
        private float zoom = 12;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
