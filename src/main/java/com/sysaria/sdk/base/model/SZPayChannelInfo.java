/*
 * A model with no fields, returned by IPayPlugin.getPayChannelInfo.
 */
package com.sysaria.sdk.base.model;

public class SZPayChannelInfo {
}
