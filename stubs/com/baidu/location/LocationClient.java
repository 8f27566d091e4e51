// Stand-in for the Baidu location SDK's client: start() reports one network fix to the registered
// listeners on the main thread. The fix comes from the system properties vallalin.location.lat and
// vallalin.location.lng (decimal degrees; default 22.543099, 114.057868) and
// vallalin.location.addr (default empty), so a run can put the phone anywhere.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                BDLocation fix = new BDLocation(time,
                        Double.parseDouble(System.getProperty("vallalin.location.lat", "22.543099")),
                        Double.parseDouble(System.getProperty("vallalin.location.lng", "114.057868")),
                        System.getProperty("vallalin.location.addr", ""));
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
