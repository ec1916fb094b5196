// Stand-in for Google Sign-In's GoogleSignInAccount, which can't be had here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;
    private final String displayName;

    GoogleSignInAccount(String idToken, String displayName) {
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
