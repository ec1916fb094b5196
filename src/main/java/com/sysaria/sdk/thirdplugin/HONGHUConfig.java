/*
 * Holds the string tokens the plugin sends to Adjust: the app token plus event tokens for a
 * payment, accumulated payment amount, role login, registration and first charge. There are no
 * setters or constructor arguments; HONGHUPlugin obtains a filled instance from
 * SZSDKHelper.getThirdConfig(application, HONGHUConfig.class).
 */
package com.sysaria.sdk.thirdplugin;

public class HONGHUConfig
{
    /**
     * Passed as the app token when AdjustConfig is built in onAppCreate.
     */
    private String ad_appId;
    /* 支付成功 */
    private String ad_pay_num;
    /* 支付累计金额 */
    private String ad_pay_amount;
    /* 角色登陆成功 */
    private String ad_login;
    /* 默认注册 */
    private String ad_register;
    /*首冲数*/
    private String ad_first_charge;

    public String getAd_appId() {
        return ad_appId;
    }

    public String getAd_pay_num() {
        return ad_pay_num;
    }

    public String getAd_pay_amount() {
        return ad_pay_amount;
    }

    public String getAd_login() {
        return ad_login;
    }

    public String getAd_register() {
        return ad_register;
    }

    public String getAd_first_charge() {
        return ad_first_charge;
    }

    @Override
    public String toString() {
        // Used to log the loaded settings in onAppCreate; string concatenation prints any unset
        // field as null.
        return "HONGHUConfig{" +
                "ad_appId='" + ad_appId + '\'' +
                ", ad_pay_num='" + ad_pay_num + '\'' +
                ", ad_pay_amount='" + ad_pay_amount + '\'' +
                ", ad_login='" + ad_login + '\'' +
                ", ad_register='" + ad_register + '\'' +
                ", ad_first_charge='" + ad_first_charge + '\'' +
                '}';
    }
}
