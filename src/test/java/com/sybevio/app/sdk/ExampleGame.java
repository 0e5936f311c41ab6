/*
 * Drives a channel through a full session under Robolectric. join starts the local Pool server,
 * points every listener at the Game log tag, then gets the channel params and creates the channel.
 * play resumes, logs in, checks real name, pays and tracks a purchase, and idles the main looper
 * while it waits on asynchronous steps. PoolProxyChannelTest reuses join, payInfo, waitFor and
 * logs.
 */
package com.sybevio.app.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.server.PoolServer;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example game: plays the host's part under Robolectric and prints what each step logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame implements PoolLoginListener {

    @Override
    public void onLoginSuccess(PoolLoginInfo info) {
        // getOther holds the login check's other answer; the tests expect "true" on an open id's
        // first login.
        Log.i("Game", "logged in, first login " + info.getOther());
    }

    @Override
    public void onLoginFailed(String msg) {
        Log.i("Game", "login failed " + msg);
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        Activity activity = join(channel);
        // Granting before onResume lets the app start be reported without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        channel.onResume(activity);
        channel.login(activity, "example");
        // The check answers on a worker thread and posts to the main looper, so waiting must idle
        // it; "login" matches both success and failure.
        waitFor(() -> logs("Game").contains("login"));
        channel.verifyRealName(activity);
        channel.pay(activity, payInfo("6"));
        // Either outcome ends the wait: GK's pay log after an order was created, or the game's
        // pay-failed log.
        waitFor(() -> logs("GKSdk").contains("pay amount") || logs("Game").contains("pay failed"));
        channel.trackEvent(activity, "purchase", null);
        channel.onDestroy(activity);
    }

    /** Starts the Pool server and an activity, and joins the channel as a game does. */
    static Activity join(PoolProxyChannel channel) throws Exception {
        PoolServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.callBackListener = (code, msg) -> Log.i("Game", "sdk callback " + code + " " + msg);
        channel.logoutListener = () -> Log.i("Game", "logged out");
        channel.payListenter = (custom, msg) -> Log.i("Game", "pay failed " + custom + " " + msg);
        channel.loginListener = new ExampleGame();
        // Runs before onCreate, whose init log the tests check for the app id and key.
        channel.getChannelParams();
        channel.onCreate(activity);
        return activity;
    }

    static PoolPayInfo payInfo(String amount) {
        PoolPayInfo payInfo = new PoolPayInfo();
        payInfo.setAmount(amount);
        payInfo.setExchange("10");
        payInfo.setProductName("gems");
        payInfo.setRoleName("Hero");
        payInfo.setCustom("order-custom");
        return payInfo;
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Idling each round runs the main-thread callbacks that worker threads posted; 500 rounds
        // of 10 ms make the cap.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The messages logged under tag, one a line. */
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }
}
