/*
 * Checks a channel login against the Pool server and tells the listener the outcome. startCheck
 * posts the login's token, timestamp, open id and custom string to the logincheckurl setting
 * through post. post runs the request on a new thread and hands the result back on the main
 * looper. A JSON answer with code 0 fills loginInfo.other and reports success; any other result
 * reports failure with the server's msg or the exception text. PoolPayCreateOrder also uses post,
 * so its contract serves both callers.
 */
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the Pool server at logincheckurl whether the channel's login is good.
 */
public class PoolLoginChecker {

    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    public void startCheck() {
        // If the setting is missing the URL is null; building the URL then throws inside the
        // worker's try, so the listener gets a failure rather than a crash.
        post(PoolSdkConfig.getConfigByKey("logincheckurl"), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj instanceof JSONObject) {
                    // The null fallback leaves other null, not empty, when the answer has no other
                    // key.
                    loginInfo.other = ((JSONObject) msg.obj).optString("other", null);
                    listener.onLoginSuccess(loginInfo);
                } else {
                    // Any result that is not JSON is a String by post's contract: the server's msg
                    // (empty when absent) or an exception's text.
                    listener.onLoginFailed((String) msg.obj);
                }
                return true;
            }
        }, "token", loginInfo.token, "timestamp", loginInfo.timestamp,
                "open_id", loginInfo.openId, "custom", loginInfo.custom);
    }

    /**
     * Posts the names and values (nulls left out) to url off the UI thread. done gets, on the main
     * thread, the JSON answer when its code is 0, else its msg or the error.
     */
    static void post(final String url, final Handler.Callback done, final String... form) {
        // Created on the caller's thread but bound to the main looper, so done runs on the main
        // thread whichever thread calls post.
        final Handler main = new Handler(Looper.getMainLooper(), done);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs whose value is null are skipped, so optional fields drop out of the
                    // body; e.g. token "a b" and open_id null give "token=a+b&".
                    for (int i = 0; i < form.length; i += 2) {
                        if (form[i + 1] != null) {
                            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8")).append('&');
                        }
                    }
                    URLConnection conn = new URL(url).openConnection();
                    // setDoOutput makes an HTTP connection send the body as a POST.
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
                    // A missing code counts as -1, so only an explicit 0 succeeds; e.g.
                    // {"code":2,"msg":"bad amount 0"} yields "bad amount 0".
                    result = answer.optInt("code", -1) == 0 ? answer : answer.optString("msg");
                } catch (Exception e) {
                    // Every Exception lands here, so done still gets exactly one message per post.
                    result = e.toString();
                }
                main.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }
}
