/*
 * Stand-in for the Baidu map SDK's forward geocoding result
 * (com.baidu.mapapi.search.geocode.GeoCodeResult). The stand-in geocoder does only reverse
 * geocoding, so none is ever handed out.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
