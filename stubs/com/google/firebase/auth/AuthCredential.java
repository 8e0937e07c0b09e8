package com.google.firebase.auth;

/** Stand-in for Firebase's AuthCredential (Firebase is not served here): a Google ID token. */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
