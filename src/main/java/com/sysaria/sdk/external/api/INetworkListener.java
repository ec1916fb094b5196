/*
 * The outcome of a RestApiService request, delivered on the main thread: either the parsed answer
 * or an error text.
 */
package com.sysaria.sdk.external.api;

import org.json.JSONObject;

public interface INetworkListener {

    void onFinished(JSONObject jsonObject);

    void onError(String msg);
}
