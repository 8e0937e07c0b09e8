package com.google.firebase.auth;

/** Stand-in for Firebase's AuthResult (Firebase is not served here). */
public interface AuthResult {
}
