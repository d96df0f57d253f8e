/*
 * Stand-in for the Baidu map SDK's marker icon (com.baidu.mapapi.map.BitmapDescriptor): keeps the
 * resource id it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
