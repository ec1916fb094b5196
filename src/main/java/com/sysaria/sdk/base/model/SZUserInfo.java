/*
 * The signed-in user's uid and token; b.a builds one and stores it in SZSDK, and b.d sets that
 * back to null.
 */
package com.sysaria.sdk.base.model;

public class SZUserInfo {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
