/*
 * The game's current character: the game gives it to SysaRiaSDK.updateRoleInfo, which stores it in
 * SZSDK, and it is passed on to the plug-in for login and role updates. It is a plain bean with no
 * checks, so a field that was never set stays at 0 or null.
 */
package com.sysaria.sdk.base.model;

public class SZRoleInfo {

    /**
     * type and roleServerId are the only numeric fields; nothing in this class interprets their
     * values.
     */
    private int type;
    private int roleServerId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * partyId and partyName are independent strings, so either one may be null while the other is
     * set.
     */
    private String partyId;
    private String partyName;
    /**
     * Level, coin, VIP level and ce are strings, so numbers arrive as text, and an unset one is
     * null rather than 0.
     */
    private String roleLevel;
    private String coin;
    private String vipLevel;
    private String ce;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }
}
