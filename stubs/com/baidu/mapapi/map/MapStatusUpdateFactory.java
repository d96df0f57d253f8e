/*
 * Stand-in for the Baidu map SDK's camera change factory (com.baidu.mapapi.map.MapStatusUpdateFactory).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
