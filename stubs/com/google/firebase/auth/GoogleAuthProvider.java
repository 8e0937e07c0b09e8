package com.google.firebase.auth;

/** Stand-in for Firebase's GoogleAuthProvider (Firebase is not served here). */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
