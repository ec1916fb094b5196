/*
 * Holds the user JSON text that b.a builds, unchanged, for IInternalUserCallback receivers.
 */
package com.sysaria.sdk.internal;

public class InternalUserInfo {

    private final String originalJson;

    public InternalUserInfo(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
