/*
 * Receives the result of order creation: the order, or the failure text.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayOrderListener {

    void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo);

    void onCreateOrderFailed(String orderMsg);
}
