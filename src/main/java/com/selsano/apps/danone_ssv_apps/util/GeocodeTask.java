/*
 * Turns a place description into a location on a background thread. execute passes the text to
 * doInBackground, geocode asks the platform Geocoder for at most one match, and onPostExecute
 * hands that Address, or null, to the listener on the main thread.
 */
package com.selsano.apps.danone_ssv_apps.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class GeocodeTask extends AsyncTask<String, Void, Address> {

    private static final String TAG = "ReverseGeocode";

    private Context context;

    public GeocodeTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private ResultListener listener;

    public interface ResultListener {
        void onResult(Address address);
    }

    /**
     * Returns the first match, or null when the Geocoder finds nothing, returns null or throws
     * IOException, which is logged and not rethrown.
     */
    private Address geocode(String geocode) {
        Log.d(TAG, "geocode() " + geocode);
        Address address = null;

        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocationName(geocode, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            Log.w(TAG, "IO Exception", e);
        }
        return address;
    }

    @Override
    protected Address doInBackground(String... params) {
        Log.d(TAG, "doInBackground()");
        // Only the first argument is used, and with no argument or a null one the task skips
        // geocoding, so the listener still receives null.
        if (params != null && params.length > 0 && params[0] != null) {
            return geocode(params[0]);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address result) {
        Log.d(TAG, "onPostExecute()");
        // A null listener is allowed and simply drops the result.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
