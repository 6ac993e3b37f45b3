package com.selsano.apps.danone_ssv_apps.util;

import android.content.Context;
import android.location.Location;

public class GpsCheckUtil {

    /**
     * True when the fix comes from a mock location provider (fake GPS); such a fix must not be
     * used.
     */
    public static boolean check(Location location, Context context) {
        return location.isFromMockProvider();
    }
}
