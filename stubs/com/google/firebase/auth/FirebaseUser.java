package com.google.firebase.auth;

/** Stand-in for Firebase's FirebaseUser (Firebase is not served here). */
public class FirebaseUser {

    private final String displayName, email, uid;

    /**
     * Firebase's FirebaseUser is abstract; this stub builds users directly.
     */
    FirebaseUser(String displayName, String email, String uid) {
        this.displayName = displayName;
        this.email = email;
        this.uid = uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }
}
