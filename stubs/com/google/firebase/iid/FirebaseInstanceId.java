// Stand-in for Firebase's FirebaseInstanceId: there is no messaging server to register with here,
// so no token is ever issued and getToken() answers null.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
