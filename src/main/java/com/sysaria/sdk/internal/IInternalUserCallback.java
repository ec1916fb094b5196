/*
 * b.a calls it with the new user's JSON on each successful login.
 */
package com.sysaria.sdk.internal;

public interface IInternalUserCallback {

    void result(InternalUserInfo info);
}
