/*
 * Checks a channel end to end through its log text. Each test joins a new PoolProxyChannel to the
 * local Pool server, drives the login, pay, permission and event paths, and asserts on lines
 * logged under the Game, GKSdk and GDTAction tags. The login and pay helpers clear the log first,
 * so an assertion sees only the latest step. Both helpers wait on the main looper for asynchronous
 * answers.
 */
package com.sybevio.app.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.sybevio.app.sdk.ExampleGame.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsdk.sdk.GKInnerSdk;
import com.appsdk.sdk.GKSdkManager;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoolProxyChannelTest {

    /**
     * A fresh instance for every test, rather than the getInstance used by ExampleGame.
     */
    private final PoolProxyChannel channel = new PoolProxyChannel();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = join(channel);
    }

    private void login() throws Exception {
        // Clearing first means the wait and the later assertions see only this login's lines.
        ShadowLog.clear();
        channel.login(activity, "custom");
        waitFor(() -> logs("Game").contains("login"));
    }

    private void pay(String amount) throws Exception {
        ShadowLog.clear();
        channel.pay(activity, payInfo(amount));
        waitFor(() -> logs("GKSdk").contains("pay amount") || logs("Game").contains("pay failed"));
    }

    private static void assertLogged(String tag, String text) {
        assertTrue(logs(tag).contains(text));
    }

    @Test
    public void initReachesGameAndSdks() {
        assertLogged("Game", "sdk callback 11 初始化成功");
        assertLogged("GKSdk", "init appId=10001 appKey=pool-client-key style=1");
        assertLogged("GDTAction", "init 1100001 gdt-secret-key");
        assertTrue(PoolSdkHelper.hasInit);
    }

    @Test
    public void appStartWithPermission() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        channel.onResume(activity);
        assertLogged("GDTAction", "START_APP");
    }

    @Test
    public void appStartWithoutPermissionAsksOnceThenReports() {
        channel.onResume(activity);
        // Without the permission, resume is expected to ask with request code 1024 instead of
        // reporting START_APP.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial (-1, PERMISSION_DENIED) reports nothing, yet the next resume reports without
        // asking again.
        channel.onRequestPermissionsResult(1024, null, new int[] {-1});
        assertFalse(logs("GDTAction").contains("START_APP"));
        channel.onResume(activity);
        assertLogged("GDTAction", "START_APP");
    }

    @Test
    public void grantAnswerReportsAppStart() {
        // 0 is PERMISSION_GRANTED; a granted answer reports the app start at once.
        channel.onRequestPermissionsResult(1024, null, new int[] {0});
        assertLogged("GDTAction", "START_APP");
    }

    @Test
    public void loginCheckedByServerRegistersOnFirstOnly() throws Exception {
        // The stub server marks an open id known on its first check, so other reads true once.
        // GK's guest open id stays fixed after init, so the second login reads false and must not
        // report REGISTER.
        login();
        assertLogged("Game", "logged in, first login true");
        assertLogged("GDTAction", "REGISTER");
        assertLogged("GKSdk", "float window shown");
        login();
        assertLogged("Game", "first login false");
        assertFalse(logs("GDTAction").contains("REGISTER"));
    }

    @Test
    public void loginRefusedReachesGame() throws Exception {
        // Sends a login event straight to the channel's listener with no token, so the server
        // refuses it and its msg reaches the game.
        channel.finishLoginListener.onEventDispatch(GKInnerSdk.LOGIN_ACTION_CODE, new Intent().putExtra("open_id", "a"));
        waitFor(() -> logs("Game").contains("login"));
        assertLogged("Game", "login failed token and open_id are needed");
    }

    @Test
    public void realNameGivesLastBirthday() throws Exception {
        // Before any login there is no birthday, so null; a login without one gives "0"; a later
        // event's birthday replaces it.
        assertNull(channel.verifyRealName(activity));
        login();
        assertEquals("0", channel.verifyRealName(activity));
        channel.finishLoginListener.onEventDispatch(GKInnerSdk.LOGIN_ACTION_CODE, new Intent().putExtra("birthday", "19900101"));
        assertEquals("19900101", channel.verifyRealName(activity));
        assertFalse(channel.hasRealNameVerifyView());
    }

    @Test
    public void payCreatesOrderThenAsksGk() throws Exception {
        login();
        pay("6");
        // From amount "6" and exchange "10", the expected logs show 600 as the COMPLETE_ORDER
        // value and 60 as GK's amount.
        assertLogged("GDTAction", "COMPLETE_ORDER {\"value\":\"600\",\"name\":\"Hero\"}");
        assertLogged("GKSdk", "pay amount=60 order=");
    }

    @Test
    public void refusedOrderReachesGameWithCustom() throws Exception {
        pay("6");
        // With no login the order has no user_id and fails; after login, amount 0 fails the amount
        // check. Both failures carry the custom string.
        assertLogged("Game", "pay failed order-custom not logged in");
        login();
        pay("0");
        assertLogged("Game", "pay failed order-custom bad amount 0");
    }

    @Test
    public void paidOrderReportsOnePurchasePerEntry() throws Exception {
        login();
        pay("6");
        // Acts as GK reporting a paid order with two entries; each game_amount gives one PURCHASE.
        // The expected 6 and 60 equal 60 and 605 divided by the exchange of 10, rounded down.
        GKSdkManager.payListener.paySuccess("{\"model_list\":[{\"game_amount\":\"60\"},{\"game_amount\":\"605\"}]}");
        assertLogged("GDTAction", "PURCHASE 1 gems pool.6 1 1 CNY 6 true\nPURCHASE 1 gems pool.6 1 1 CNY 60 true\n");
    }

    @Test
    public void purchaseEventReportsOnceOrderExists() throws Exception {
        // A non-purchase event shows no toast. A purchase before any order only shows a toast, and
        // after an order it reports PURCHASE with value 600.
        channel.trackEvent(activity, "login", null);
        assertNull(ShadowToast.getLatestToast());
        channel.trackEvent(activity, "purchase", null);
        assertEquals("trackevent支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(logs("GDTAction").contains("PURCHASE"));
        login();
        pay("6");
        channel.trackEvent(activity, "purchase", null);
        assertLogged("GDTAction", "PURCHASE 1 gems pool.6 1 1 CNY 600 true");
    }

    @Test
    public void accountChangeLogsGameOut() {
        // The account-change event is expected to reach the game's logout listener.
        channel.finishLoginListener.onEventDispatch(GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE, new Intent());
        assertLogged("Game", "logged out");
    }

    @Test
    public void firstStartOncePerStore() {
        // True on the first call only; a second call with the same activity reads false.
        assertTrue(PoolProxyChannel.isFirstStart(activity));
        assertFalse(PoolProxyChannel.isFirstStart(activity));
    }

    @Test
    public void closeRemovesFloatThenTearsDown() {
        // Closing is expected to remove GK's float window and to clear hasInit.
        channel.onDestroy(activity);
        assertLogged("GKSdk", "float window removed");
        assertFalse(PoolSdkHelper.hasInit);
    }
}
