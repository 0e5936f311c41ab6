// Stand-in for the GK channel SDK, a sign-in and billing service: init and login
// answer at once with a guest account, pay is logged and answered unpaid.
package com.appsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class GKSdkManager {

    /** Told of paid orders; this stand-in pays nothing, so only tests report to it. */
    public static PayConfirmPolling.PayConfirmPollingListener payListener;
    private static String guestOpenId;

    public static void setPayListener(PayConfirmPolling.PayConfirmPollingListener listener) {
        payListener = listener;
    }

    public static void init(Activity activity, String appId, String appKey, String style, GKSDKListener listener) {
        Log.i("GKSdk", "init appId=" + appId + " appKey=" + appKey + " style=" + style);
        guestOpenId = "guest-" + UUID.randomUUID();
        listener.onEventDispatch(GKInnerSdk.INIT_SUCCESS_CODE, new Intent());
    }

    public static void onResume(Activity activity) {
        Log.i("GKSdk", "onResume " + activity);
    }

    public static void login(Activity activity, GKSDKListener listener) {
        Intent data = new Intent();
        data.putExtra("token", UUID.randomUUID().toString());
        data.putExtra("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.putExtra("open_id", guestOpenId);
        Log.i("GKSdk", "login " + guestOpenId);
        listener.onEventDispatch(GKInnerSdk.LOGIN_ACTION_CODE, data);
    }

    public static void pay(Activity activity, String serverId, String serverName, String roleName,
            int amount, String orderId, GKSDKListener listener) {
        Log.i("GKSdk", "pay amount=" + amount + " order=" + orderId + " role=" + roleName + ": unpaid");
    }
}
