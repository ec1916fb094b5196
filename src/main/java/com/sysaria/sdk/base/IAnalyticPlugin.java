/*
 * The optional analytics side of a plug-in; SysaRiaSDK.updateRoleInfo reaches it only after an
 * instanceof test.
 */
package com.sysaria.sdk.base;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.Map;

public interface IAnalyticPlugin {

    void trackEvent(String event, Map<String, Object> params);

    void updateRoleInfo(Boolean isFirst, SZRoleInfo roleInfo, IPluginCallback callback);
}
