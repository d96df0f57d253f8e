/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient) and the
 * location device behind it. start() posts one fix to the main looper for every registered
 * listener. The fix is read from the system property "baidu.location" ("latitude,longitude"),
 * by default "30.5703,103.9234" (双流区, 成都). After stop() a fix not yet delivered is dropped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String[] point = System.getProperty("baidu.location", "30.5703,103.9234").split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
