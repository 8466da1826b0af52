// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (not served, and there is no
// Firebase here).
package com.google.firebase.iid;

/**
 * Hands out the push token. With no Firebase, the token is whatever setToken last stored, and null
 * before that.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /**
     * Not in the library: stores the token that getToken returns (for tests and the start).
     */
    public static void setToken(String newToken) {
        token = newToken;
    }
}
