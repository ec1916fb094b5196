// Stand-in for Firebase Auth's GetTokenResult, which can't be had here: the ID token alone.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
