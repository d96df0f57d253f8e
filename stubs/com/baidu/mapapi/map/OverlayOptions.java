/*
 * Stand-in for the Baidu map SDK's overlay description (com.baidu.mapapi.map.OverlayOptions).
 * Markers are the only overlays the stand-in map knows.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
