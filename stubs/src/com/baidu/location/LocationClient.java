// Stand-in for Baidu LBS's LocationClient (com.baidu.location), not served by any registry (a device: location).
// The fix comes from the system properties ddkd.latitude / ddkd.longitude (bd09ll), with a default.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LATITUDE = "39.915";
    private static final String DEFAULT_LONGITUDE = "116.404";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("ddkd.latitude", DEFAULT_LATITUDE)),
                    Double.parseDouble(System.getProperty("ddkd.longitude", DEFAULT_LONGITUDE)));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** Delivers one fix to the listeners, posted on the main looper. */
    public void start() {
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        main.removeCallbacks(deliver);
    }
}
