package com.sysaria.sdk.external.api;

/** The SDK's server addresses, set from the settings file's baseUrl and payUrl by SysaRiaSDK.onAppCreate. */
public class HttpUrlConstants {

    public static String COMM_BASE_URL = "";
    public static String COMM_PAY_URL = "";
}
