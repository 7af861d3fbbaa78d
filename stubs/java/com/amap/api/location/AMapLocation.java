// A plain stand-in for AMap's location fix (com.amap.api.location), written from the app's callers:
// an Android Location plus an ad code and an error code.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final String adCode;

    public AMapLocation(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras();
        String code = extras == null ? null : extras.getString("adcode");
        adCode = code == null ? "" : code;
    }

    /** 0: a fix. The stand-in hands on only fixes, never a failed attempt. */
    public int getErrorCode() {
        return 0;
    }

    /** The fix's "adcode" extra when it has one, else "" (never null). */
    public String getAdCode() {
        return adCode;
    }
}
