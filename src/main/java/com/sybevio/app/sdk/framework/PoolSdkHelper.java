/*
 * Holds hasInit, a static flag shared by all channels; PoolProxy.onDestroy clears it.
 */
package com.sybevio.app.sdk.framework;

public class PoolSdkHelper {

    /** True from the channel's onCreate until onDestroy. */
    public static boolean hasInit;
}
