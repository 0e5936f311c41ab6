/*
 * Creates a payment order on the Pool server for the given user. createOrder posts the user id and
 * the pay details to url through PoolLoginChecker.post, leaving out null fields. It turns a code-0
 * JSON answer into a PoolPayOrderInfo for the listener, or passes the failure text on. Both
 * callbacks arrive on the main thread.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Asks the Pool server at the create-order URL for an order of the pay, for the logged-in user.
 */
public class PoolPayCreateOrder {

    private final PoolPayInfo payInfo;
    private final String userId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    public void createOrder(Activity activity, final PoolPayOrderListener listener) {
        PoolLoginChecker.post(url, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj instanceof JSONObject) {
                    JSONObject answer = (JSONObject) msg.obj;
                    PoolPayOrderInfo order = new PoolPayOrderInfo();
                    // optString gives an empty string for a missing key, so a success answer
                    // without queryId still reaches onCreateOrderSuccess, with empty fields.
                    order.queryId = answer.optString("queryId");
                    order.productId = answer.optString("productId");
                    order.currency = answer.optString("currency");
                    listener.onCreateOrderSuccess(order);
                } else {
                    // The text is the server's msg or an exception string, as post delivers it.
                    listener.onCreateOrderFailed((String) msg.obj);
                }
                return true;
            }
        }, "user_id", userId, "amount", payInfo.getAmount(), "exchange", payInfo.getExchange(),
                "product_name", payInfo.getProductName(), "server_id", payInfo.getServerID(),
                "server_name", payInfo.getServerName(), "role_name", payInfo.getRoleName(),
                "custom", payInfo.getCustom());
    }
}
