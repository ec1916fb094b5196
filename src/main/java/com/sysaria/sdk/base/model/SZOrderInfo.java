/*
 * Order data that the game passes to SysaRiaSDK.pay, kept with plain getters and setters.
 */
package com.sysaria.sdk.base.model;

public class SZOrderInfo {

    /**
     * JSON text; the SZPlatform path reads sign_resource.product_id from it and fails the payment
     * when that key is absent.
     */
    private String itemJson;
    private String serverId;
    private String roleId;

    public String getItemJson() {
        return itemJson;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
