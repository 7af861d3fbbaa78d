// A plain stand-in for AMap's location client (com.amap.api.location), written from the app's
// callers. It acts as the device's location service: fixes come from Android's LocationManager.
// startLocation hands on the last known fix (GPS, then network, then fused and passive), and when
// there is none, or when the option asks for repeated fixes, it listens to the enabled providers
// (GPS and network, else fused, else passive). Without the location permission nothing is delivered.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            "fused",
            LocationManager.PASSIVE_PROVIDER
    };

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private UpdateListener updates;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        stopUpdates();
        if (locationManager == null || !hasPermission()) {
            return;
        }
        final boolean once = option.isOnceLocation();
        Location last = lastKnownFix();
        if (last != null) {
            final AMapLocation fix = new AMapLocation(last);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
            if (once) {
                return;
            }
        }
        requestUpdates(once);
    }

    private boolean hasPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnownFix() {
        List<String> existing = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (existing == null || !existing.contains(provider)) {
                continue;
            }
            try {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }

    /**
     * Listens on the main looper to GPS and network when enabled, else to fused, else to passive
     * (passive repeats the others' fixes, so it is used only alone). With once, the first fix ends
     * it; otherwise fixes closer together than the interval are dropped.
     */
    private void requestUpdates(boolean once) {
        List<String> enabled = locationManager.getProviders(true);
        if (enabled == null || enabled.isEmpty()) {
            return;
        }
        List<String> chosen = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (enabled.contains(provider)) {
                chosen.add(provider);
            }
        }
        for (int i = 2; chosen.isEmpty() && i < PROVIDERS.length; i++) {
            if (enabled.contains(PROVIDERS[i])) {
                chosen.add(PROVIDERS[i]);
            }
        }
        long interval = Math.max(0, option.getInterval());
        UpdateListener update = new UpdateListener(once, interval);
        boolean registered = false;
        for (String provider : chosen) {
            try {
                locationManager.requestLocationUpdates(provider, interval, 0f, update, Looper.getMainLooper());
                registered = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: nothing from this one
            }
        }
        if (registered) {
            updates = update;
        }
    }

    private void stopUpdates() {
        UpdateListener update = updates;
        updates = null;
        if (update != null) {
            update.done = true;
            try {
                locationManager.removeUpdates(update);
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    private void deliver(AMapLocation fix) {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(fix);
        }
    }

    private final class UpdateListener implements LocationListener {

        private final boolean once;
        private final long interval;
        private boolean done;
        private long lastDelivered = -1;

        UpdateListener(boolean once, long interval) {
            this.once = once;
            this.interval = interval;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (done || location == null) {
                return;
            }
            if (once) {
                done = true;
                try {
                    locationManager.removeUpdates(this);
                } catch (RuntimeException e) {
                    // already gone
                }
                if (updates == this) {
                    updates = null;
                }
            } else {
                long now = SystemClock.elapsedRealtime();
                if (lastDelivered >= 0 && now - lastDelivered < interval) {
                    return;
                }
                lastDelivered = now;
            }
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
