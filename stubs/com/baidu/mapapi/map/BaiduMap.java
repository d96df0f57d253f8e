/*
 * Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map.BaiduMap): keeps the map status,
 * the markers and the listeners; MapView shows it and turns touches into its events.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private View view;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    List<Marker> markers = new ArrayList<Marker>();
    OnMapClickListener onMapClickListener;
    OnMarkerDragListener onMarkerDragListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
        view.invalidate();
    }

    /**
     * Only MarkerOptions work here: other overlay options fail the cast, whereas the Baidu SDK
     * also adds lines, polygons and text.
     */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
