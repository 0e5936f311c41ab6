/*
 * Carries the channel login's token, timestamp, open id and custom string to the Pool login check.
 * PoolLoginChecker writes other straight into the package-private field from the server's answer.
 */
package com.sybevio.app.sdk.framework;

/**
 * What the channel's login gives, sent to the Pool server's login check; other is its answer.
 */
public class PoolLoginInfo {

    String token;
    String timestamp;
    String openId;
    String custom;
    String other;

    public void setToken(String token) { this.token = token; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public void setOpenId(String openId) { this.openId = openId; }

    public void setCustom(String custom) { this.custom = custom; }

    public String getOther() { return other; }
}
