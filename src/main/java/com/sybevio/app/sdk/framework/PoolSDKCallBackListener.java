/*
 * Receives status codes and messages from the channel, such as code 11 after init in the tests.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSDKCallBackListener {

    void poolSdkCallBack(int code, String msg);
}
