// Stand-in for Firebase Auth's FirebaseUser, which can't be had here: a user with a uid and the provider
// it signed in with, and no profile.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getTenantId() {
        return null;
    }
}
