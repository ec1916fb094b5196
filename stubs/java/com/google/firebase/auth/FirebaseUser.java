// Stand-in for Firebase Auth's FirebaseUser, which can't be had here: a user with a uid, the provider
// it signed in with and the ID token issued at that sign-in, and no profile.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    private final String providerId;
    private final String idToken;

    FirebaseUser(String uid, String providerId, String idToken) {
        this.uid = uid;
        this.providerId = providerId;
        this.idToken = idToken;
    }

    /** The token issued at sign-in; forceRefresh is not used here. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return new Task<>(new GetTokenResult(idToken), null);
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
