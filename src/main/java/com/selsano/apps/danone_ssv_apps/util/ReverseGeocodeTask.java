/*
 * Turns a Location into a street Address on a background thread and hands the result to a listener
 * on the main thread. doInBackground takes the first location, and reverseGeocode asks the
 * platform Geocoder for at most one match. onPostExecute passes that match to the listener, or
 * null when nothing was found or the lookup failed.
 */
package com.selsano.apps.danone_ssv_apps.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, Address>{

    private static final String TAG = "ReverseGeocode";

    private Context context;
    private ResultListener listener;

    public interface ResultListener {
        void onResult(Address address);
    }

    public ReverseGeocodeTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private Address reverseGeocode(Location location) {
        Log.d(TAG, "reverseGeocode() " + location);

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Address address = null;

        try {
            Geocoder geocoder = new Geocoder(context);
            // Asks for a single result, so only the closest match is kept. An IOException from the
            // lookup is logged and leaves address null.
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);

            if (addressList != null && addressList.size() > 0) {
                address = addressList.get(0);
            }
        } catch (IOException ioe) {
            Log.w(TAG, "IO Exception", ioe);
        }

        return address;
    }

    @Override
    protected Address doInBackground(Location... locations) {
        Log.d(TAG, "doInBackground()");
        // Only the first location is used. A null or empty argument, or a null first element,
        // yields null without calling the Geocoder.
        if (locations != null && locations.length > 0) {
            Location location = locations[0];
            if (location != null) {
                return reverseGeocode(location);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        Log.d(TAG, "onPostExecute()");
        // The listener also receives null results, so it has to handle a missing address.
        if (listener != null) {
            listener.onResult(address);
        }
    }
}
