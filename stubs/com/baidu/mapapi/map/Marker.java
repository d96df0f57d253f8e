/*
 * Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): a point on the map with
 * an icon, which the user can drag when it is draggable.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    LatLng position;
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }
}
