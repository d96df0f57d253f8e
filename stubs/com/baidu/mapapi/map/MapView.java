/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which is not served
 * here. It draws a plain background with a dot per marker and maps screen pixels to points with a
 * linear projection: the view's centre is the map status's target, one pixel is
 * 360 / (256 * 2^zoom) degrees, north is up.
 * Touches: down and up without moving further than the touch slop is a tap, handed to
 * OnMapClickListener.onMapClick with the point under the finger. A touch that goes down within
 * 24dp of a draggable marker and then moves drags that marker: onMarkerDragStart once the slop is
 * passed, onMarkerDrag on each move, onMarkerDragEnd on up, the marker following the finger.
 * Other moves do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private BaiduMap baiduMap = new BaiduMap(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private boolean moved;
    private Marker touchedMarker;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, baiduMap.getMapStatus().zoom));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = baiduMap.getMapStatus().target;
        return new LatLng(target.latitude - (y - getHeight() / 2f) * degreesPerPixel(),
                target.longitude + (x - getWidth() / 2f) * degreesPerPixel());
    }

    private float screenX(LatLng point) {
        return (float) (getWidth() / 2f + (point.longitude - baiduMap.getMapStatus().target.longitude) / degreesPerPixel());
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2f - (point.latitude - baiduMap.getMapStatus().target.latitude) / degreesPerPixel());
    }

    private Marker draggableMarkerAt(float x, float y) {
        float radius = 24 * getResources().getDisplayMetrics().density;
        for (int i = baiduMap.markers.size() - 1; i >= 0; i--) {
            Marker marker = baiduMap.markers.get(i);
            if (marker.draggable && Math.hypot(screenX(marker.position) - x, screenY(marker.position) - y) <= radius) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                touchedMarker = draggableMarkerAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    if (touchedMarker != null && baiduMap.onMarkerDragListener != null) {
                        baiduMap.onMarkerDragListener.onMarkerDragStart(touchedMarker);
                    }
                }
                if (moved && touchedMarker != null) {
                    touchedMarker.position = fromScreen(x, y);
                    invalidate();
                    if (baiduMap.onMarkerDragListener != null) {
                        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            baiduMap.onMarkerDragListener.onMarkerDrag(touchedMarker);
                        } else {
                            baiduMap.onMarkerDragListener.onMarkerDragEnd(touchedMarker);
                        }
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (!moved && baiduMap.onMapClickListener != null) {
                        baiduMap.onMapClickListener.onMapClick(fromScreen(x, y));
                    }
                    touchedMarker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchedMarker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8EFD8);
        paint.setColor(0xFFD93025);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : baiduMap.markers) {
            canvas.drawCircle(screenX(marker.position), screenY(marker.position), radius, paint);
        }
    }
}
