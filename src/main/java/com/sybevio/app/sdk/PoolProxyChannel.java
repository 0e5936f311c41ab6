/*
 * Connects the pool SDK framework to the GK channel SDK and to GDT action reporting. onCreate
 * builds one GK listener, registers a pay-success listener and starts both SDKs. GK login
 * callbacks go through loginCheck, which verifies the login via PoolLoginChecker and passes the
 * result to loginListener. pay creates a server order and then calls GK pay; purchase reports
 * later read the pay and order info that pay stored. onCreate reads sdkChannelParams, so
 * getChannelParams must have filled it first, and it sets mActivity, which onResume's permission
 * check needs.
 */
package com.sybevio.app.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.appsdk.sdk.GKInnerSdk;
import com.appsdk.sdk.GKSDKListener;
import com.appsdk.sdk.GKSdkManager;
import com.appsdk.sdk.MyWindowManager;
import com.appsdk.sdk.PayConfirmPolling;
import com.sybevio.app.sdk.framework.PoolChannelParams;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {

    /**
     * One listener serves init, login, pay and account change, and branches on the event code it
     * receives.
     */
    GKSDKListener finishLoginListener;
    private static PoolProxyChannel instance;

    /**
     * Kept from login() and attached to the login check as its custom field.
     */
    private String loginCustomString;

    /**
     * Overwritten by every pay call; read by both purchase reports, so they always describe the
     * most recent payment.
     */
    private PoolPayInfo mPoolPayInfo;
    private PoolPayOrderInfo mPoolOrderInfo;
    private Activity mActivity;
    /**
     * Taken from the login intent, or "0" when the extra is absent; stays null until the first
     * login callback.
     */
    private String birthday;

    /**
     * Double-checked locking: the lock is only taken while no instance exists, and the second
     * check stops two threads from each creating one.
     */
    public static PoolProxyChannel getInstance() {

        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }

        return instance;
    }

    PoolProxyChannel() {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Removes the floating window that the login callback creates.
        MyWindowManager.removeFloat();
        super.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {

        PoolSdkLog.logInfo("onResume" + activity);
        GKSdkManager.onResume(activity);
        // Runs on every resume, so START_APP can be logged more than once per session.
        reportAppStart();
    }

    private void reportAppStart() {
        // Runtime permissions exist only from API 23 (M); older devices log START_APP at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            GDTAction.logAction("START_APP");
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // checkTimes counts checks across resumes. On the first check a missing permission is
        // requested; from the second check on, START_APP is logged without it. Example: denied on
        // the first resume gives a request; on the next resume checkTimes is 2, so the event is
        // logged anyway.
        checkTimes++;
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            GDTAction.logAction("START_APP");
        } else {
            PoolSdkLog.logError("checkTimes:" + checkTimes);
            if (checkTimes <= 1) {// 如果没有权限则申请权限
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // The answer arrives in onRequestPermissionsResult under request code 1024.
                mActivity.requestPermissions(requestPermissions, 1024);
            } else {
                GDTAction.logAction("START_APP");
            }
        }
    }

    @Override
    public void getChannelParams() {
        // Replaces any earlier params with values read from the appId and appClientKey config
        // keys.
        sdkChannelParams = new PoolChannelParams();
        sdkChannelParams.setAppId(PoolSdkConfig.getConfigByKey("appId"));
        sdkChannelParams.setAppKey(PoolSdkConfig.getConfigByKey("appClientKey"));
    }

    @Override
    public void onCreate(final Activity activity) {
        mActivity = activity;
        PoolSdkHelper.hasInit = true;
        finishLoginListener = new GKSDKListener() {
            public void onEventDispatch(int code, Intent data) {
                if (code == GKInnerSdk.LOGIN_ACTION_CODE) {
                    try {
                        // Stored before loginCheck so that verifyRealName can return it once login
                        // is reported.
                        birthday = data.getStringExtra("birthday");
                        if(birthday == null) {
                            birthday = "0";
                        }
                        PoolSdkLog.logError("birthday="+ birthday);
                        loginCheck(data);
                        // If loginCheck throws, the catch below skips creating the floating
                        // window.
                        MyWindowManager.createFloat(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == GKInnerSdk.EXIT_ACTION_CODE) {

                } else if (code == GKInnerSdk.INIT_SUCCESS_CODE) {
                    // Moves the callback onto the UI thread before reporting code 11 to the game.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callBackListener
                                    .poolSdkCallBack(11, "初始化成功");
                        }
                    });

                } else if (code == GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE) {
                    // An account switch is reported to the game as a logout.
                    logoutListener.onLogoutSuccess();
                }
            }
        };

        // Expects JSON with a model_list array. Each entry's game_amount is parsed as an int,
        // divided by 10 with integer division and reported as a purchase; for example "65" becomes
        // 6. The catch covers only JSONException.
        GKSdkManager.setPayListener(new PayConfirmPolling.PayConfirmPollingListener() {
            @Override
            public void paySuccess(String msg) {
                PoolSdkLog.logInfo("收到支付成功回调=" + msg);
                try {
                    JSONObject obj = new JSONObject(msg);
                    JSONArray paysJSONArray = obj.getJSONArray("model_list");
                    if( paysJSONArray.length() > 0){
                        for (int i=0; i < paysJSONArray.length(); i++) {
                            JSONObject product = paysJSONArray.getJSONObject(i);
                            int value = Integer.parseInt(product.getString("game_amount"));
                            ActionUtils.onPurchase("1", mPoolPayInfo.getProductName(),
                                    mPoolOrderInfo.getProductId(), 1, "1", mPoolOrderInfo.getCurrency(), value / 10, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reads sdkChannelParams, so getChannelParams must have run before onCreate.
        GKSdkManager.init(activity, sdkChannelParams.getAppId(),
                sdkChannelParams.getAppKey(),
                PoolSdkConfig.getConfigByKey("sdkStyle"), finishLoginListener);
        // Initialises GDT reporting from the UserActionSetID and AppSecretKey config keys.
        GDTAction.init(activity, PoolSdkConfig.getConfigByKey("UserActionSetID"),
                PoolSdkConfig.getConfigByKey("AppSecretKey"));

    }

    int checkTimes =0;
    /**
     * C.P.提交实名制验证信息
     *
     * @param activity
     */
    @Override
    public String verifyRealName(Activity activity){
        PoolSdkLog.logError("cp调verifyRealName="+birthday);
        // Returns the birthday from the last login, "0" if the login carried none, or null before
        // any login.
        return birthday;
    }

    /**
     * 是否有实名制验证界面
     */
    public boolean hasRealNameVerifyView(){
        PoolSdkLog.logError("hasRealNameVerifyView=false");
        return false;
    }

    @Override
    public void login(Activity activity, String loginCustomString) {
        this.loginCustomString = loginCustomString;
        // Passes the shared listener, so the result comes back as LOGIN_ACTION_CODE.
        GKSdkManager.login(activity, finishLoginListener);
    }

    @Override
    public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {

        // Uses sdkUserId, which loginCheck sets, so the order carries the id of the last verified
        // login.
        PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo,
                sdkUserId, createPayCreateOrderUrl());
        mPoolPayInfo = poolPayInfo;
        createOrder.createOrder(activity, new PoolPayOrderListener() {

            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {

                mPoolOrderInfo = poolOrderInfo;

                try {
                    JSONObject contentsObject = new JSONObject();
                    // Appends "00" to the amount as text; for example "6" becomes "600". A
                    // non-numeric amount makes Integer.valueOf throw, and the JSONException catch
                    // does not handle that.
                    contentsObject.put("value", Integer.valueOf(poolPayInfo.getAmount()) + "00");
                    contentsObject.put("name", poolPayInfo.getRoleName());

                    PoolSdkLog.logInfo("PoolInfo GDTAction: COMPLETE_ORDER");
                    GDTAction.logAction("COMPLETE_ORDER", contentsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String serverid =  poolPayInfo.getServerID();
                String rolename = poolPayInfo.getRoleName();
                String amount = poolPayInfo.getAmount();
                String orderid = poolOrderInfo.getQueryId();
                // GK receives amount times exchange; for example amount "6" with exchange "10"
                // gives 60. The order id sent is the server order's query id.
                Integer exchange = Integer.valueOf(poolPayInfo.getExchange());
                GKSdkManager.pay(activity, serverid,
                        poolPayInfo.getServerName(), rolename, Integer.valueOf(amount) * exchange, orderid, finishLoginListener);

            }

            @Override
            public void onCreateOrderFailed(String orderMsg) {

                // Failure is reported only if a pay listener is registered.
                if (payListenter != null) {
                    payListenter.onPayFailed(poolPayInfo.getCustom(), orderMsg);
                }
            }
        });

    }

    private void loginCheck(Intent data) throws Exception {

        String token = data.getStringExtra("token");
        String timestamp = data.getStringExtra("timestamp");
        // Kept in the shared sdkUserId so that later pay calls can create orders for this user.
        sdkUserId = data.getStringExtra("open_id");
        PoolSdkLog.logInfo("timestamp = " + timestamp + " openid = " + sdkUserId);

        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(token);
        loginInfo.setTimestamp(timestamp);
        loginInfo.setOpenId(sdkUserId);
        loginInfo.setCustom(loginCustomString);

        PoolSdkLog.logError("logincheckurl:" + PoolSdkConfig.getConfigByKey("logincheckurl"));

        PoolLoginChecker loginChecker = new PoolLoginChecker(loginInfo,
                new PoolLoginListener() {
                    @Override
                    public void onLoginSuccess(PoolLoginInfo loginInfo) {

                        // The game is told of success before any REGISTER event is logged.
                        loginListener.onLoginSuccess(loginInfo);

                        // An "other" value of "true" marks a newly registered account, which is
                        // reported once to GDT.
                        if(loginInfo.getOther() != null && loginInfo.getOther().equals("true")) {
                            PoolSdkLog.logInfo("PoolInfo GDTAction: REGISTER");
                            GDTAction.logAction("REGISTER");
                        }
                    }

                    @Override
                    public void onLoginFailed(String loginFailedMsg) {
                        loginListener.onLoginFailed(loginFailedMsg);
                    }
                });

        loginChecker.startCheck();
    }

    /**
     * 查看是否第一次启动游戏
     *
     * @param context
     */
    public static boolean isFirstStart(Context context) {
        // Returns true on the first call for this app's data and saves false with a synchronous
        // commit, so every later call returns false.
        SharedPreferences sp = context.getSharedPreferences(
                "SHARE_APP_TAG_xxx_ysdk_gdt", Context.MODE_PRIVATE);
        boolean firstStart = sp.getBoolean("FIRSTStart_xxx_ysdk_gdt",
                true);

        if (firstStart) {
            sp.edit().putBoolean("FIRSTStart_xxx_ysdk_gdt", false).commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasChannelCenter(Activity activity) {

        return false;
    }

    @Override
    public void openChannelCenter(Activity activity) {

    }

    /**
     * An empty results array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1024: {
                // A denial logs nothing here; the next resume logs START_APP anyway, because
                // checkTimes is then above 1.
                if (hasAllPermissionsGranted(grantResults)) {
                    GDTAction.logAction("START_APP");
                }
            }
        }
    }

    @Override
    public void trackEvent(Context context, String type, Map<String, Object> params) {
        // Only "purchase" is handled; any other type is ignored.
        switch (type) {
            case "purchase":
                Toast.makeText(context, "trackevent支付成功", Toast.LENGTH_SHORT).show();
                PoolSdkLog.logError("trackEvent-POOL_PAY_SUCCESS");
                // Nothing is reported until a pay call has stored its info. The amount is scaled
                // by 100; for example "6" becomes 600.
                if(mPoolOrderInfo != null && mPoolPayInfo != null) {
                    try {
                        ActionUtils.onPurchase("1", mPoolPayInfo.getProductName(),
                                mPoolOrderInfo.getProductId(), 1, "1",mPoolOrderInfo.getCurrency(), Integer.valueOf(mPoolPayInfo.getAmount()) * 100, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
