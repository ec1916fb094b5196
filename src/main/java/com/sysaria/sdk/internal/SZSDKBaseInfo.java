package com.sysaria.sdk.internal;

/** The game's ids from assets/szsdk_config.json, read with Gson. */
public class SZSDKBaseInfo {

    private String packageId;
    private String gameId;
    private String packageChannel;

    public String getPackageId() {
        return packageId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPackageChannel() {
        return packageChannel;
    }
}
