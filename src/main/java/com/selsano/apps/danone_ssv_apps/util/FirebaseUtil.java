package com.selsano.apps.danone_ssv_apps.util;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FirebaseUtil {

    /**
     * Deletes the Firebase instance id and with it the push token; the next getInstanceId makes a
     * new one.
     */
    public static void deleteToken() throws IOException {
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
