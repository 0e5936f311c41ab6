/*
 * Order details from the Pool server; PoolPayCreateOrder fills the package-private fields, and
 * other code can only read them.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayOrderInfo {

    String queryId;
    String productId;
    String currency;

    public String getQueryId() { return queryId; }

    public String getProductId() { return productId; }

    public String getCurrency() { return currency; }
}
