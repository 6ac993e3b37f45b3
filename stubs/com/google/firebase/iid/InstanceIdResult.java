// Stand-in for Firebase instance id: InstanceIdResult, the token handed out by FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
