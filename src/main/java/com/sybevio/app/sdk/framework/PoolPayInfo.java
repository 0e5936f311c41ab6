/*
 * Holds the game's description of one payment, all as strings. PoolPayCreateOrder sends every
 * field unparsed as a form value, and it drops any field left null from the request.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayInfo {

    /**
     * Kept as text; e.g. "6" goes out unchanged as amount=6, and nothing here checks that it is
     * numeric.
     */
    private String amount;
    private String exchange;
    private String productName;
    private String serverID;
    private String serverName;
    private String roleName;
    private String custom;

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getExchange() { return exchange; }

    public void setExchange(String exchange) { this.exchange = exchange; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public String getServerID() { return serverID; }

    public void setServerID(String serverID) { this.serverID = serverID; }

    public String getServerName() { return serverName; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getCustom() { return custom; }

    public void setCustom(String custom) { this.custom = custom; }
}
