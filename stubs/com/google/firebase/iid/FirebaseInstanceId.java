// Stand-in for Firebase instance id: FirebaseInstanceId. The token is made locally (a random
// UUID), kept for the life of the process and dropped by deleteInstanceId().
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        final String current = token;
        return Tasks.forResult(() -> current);
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
