/*
 * Checks whether the GPS location provider is on, and if it is off, shows a dialog that sends the
 * user either to the system location settings or to FrontActivity.
 */
package com.selsano.apps.danone_ssv_apps.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;

public class CheckGpsEnable {

    public static void process(Context context) {
        boolean locationGps;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is tested, so having network-based location switched on does not
        // stop the dialog from showing.
        locationGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationGps) {
            buildAlertMessageNoGps(context);
        }
    }

    public static void buildAlertMessageNoGps(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to pick one of the two buttons.
        builder.setMessage("Harap mengaktifan GPS lokasi pada perangkat yang anda gunakan!")
                .setCancelable(false)
                .setPositiveButton("YA", (dialog, id) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Tidak", (dialog, id) -> context.startActivity(new Intent(context, FrontActivity.class)));
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
