/*
 * Base class each channel extends. The game fills the public listener and channel fields, then
 * calls the lifecycle, login, pay and event hooks that subclasses implement. onDestroy clears the
 * shared PoolSdkHelper.hasInit flag, so an override must call super to keep the flag accurate. The
 * order URL comes from the createorderurl setting, and createLoginInfo gives subclasses a fresh
 * PoolLoginInfo to fill.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The base of every channel: the game sets the four listeners, then calls the hooks.
 */
public abstract class PoolProxy {

    public PoolChannelParams sdkChannelParams;
    public String sdkUserId;
    public PoolSDKCallBackListener callBackListener;
    public PoolLoginListener loginListener;
    public PoolLogoutListener logoutListener;
    public PoolPayListener payListenter;

    public abstract void getChannelParams();

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void login(Activity activity, String loginCustomString);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract String verifyRealName(Activity activity);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract void trackEvent(Context context, String type, Map<String, Object> params);

    /**
     * Does nothing by default; a channel that requests permissions overrides it to act on the
     * answer.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy(Activity activity) {
        PoolSdkLog.logInfo("onDestroy" + activity);
        PoolSdkHelper.hasInit = false;
    }

    public String createPayCreateOrderUrl() {
        return PoolSdkConfig.getConfigByKey("createorderurl");
    }

    public PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }
}
