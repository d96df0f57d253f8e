/*
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder) and the
 * geocoding server behind it. reverseGeoCode() posts its answer to the main looper, for the
 * listener set at the time it is delivered. The district is the nearest of the table below; the
 * street and house number are worked out from the point's coordinates. A point more than a degree
 * from every district has no address: the result holds neither address nor detail.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private static final String[] DISTRICTS = {"锦江区", "青羊区", "金牛区", "武侯区", "成华区", "龙泉驿区", "双流区", "郫都区"};
    private static final double[][] CENTRES = {
            {30.6570, 104.0830}, {30.6740, 104.0620}, {30.6920, 104.0520}, {30.6420, 104.0430},
            {30.6600, 104.1010}, {30.5570, 104.2750}, {30.5740, 103.9240}, {30.7950, 103.9010}};
    private static final String[] STREETS = {"人民路", "建设路", "文化路", "迎宾大道", "光华大道", "东升街", "长顺街", "天府大道"};

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(reverse(point));
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        int nearest = 0;
        for (int i = 1; i < CENTRES.length; i++) {
            if (distance(point, CENTRES[i]) < distance(point, CENTRES[nearest])) {
                nearest = i;
            }
        }
        if (distance(point, CENTRES[nearest]) > 1) {
            return new ReverseGeoCodeResult(null, null);
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = "四川省";
        detail.city = "成都市";
        detail.district = DISTRICTS[nearest];
        detail.street = STREETS[(int) (Math.abs(Math.round(point.latitude * 100) + Math.round(point.longitude * 100)) % STREETS.length)];
        detail.streetNumber = (Math.abs(Math.round(point.latitude * 10000) + Math.round(point.longitude * 10000)) % 200 + 1) + "号";
        return new ReverseGeoCodeResult(detail.province + detail.city + detail.district + detail.street + detail.streetNumber, detail);
    }

    private static double distance(LatLng point, double[] centre) {
        return Math.hypot(point.latitude - centre[0], point.longitude - centre[1]);
    }
}
