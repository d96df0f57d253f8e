/*
 * Stand-in for the Baidu location SDK's client options (com.baidu.location.LocationClientOption).
 * The stand-in location device needs none of them.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
