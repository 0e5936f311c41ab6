/*
 * Loads poolsdk.properties from the class path on the first lookup and serves every key from it
 * afterwards.
 */
package com.sybevio.app.sdk.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's settings, read once from poolsdk.properties on the class path.
 */
public class PoolSdkConfig {

    private static Properties config;

    public static synchronized String getConfigByKey(String key) {
        // The load runs under the class lock, so concurrent first calls load only once. If reading
        // fails, whatever was loaded stays cached and is never re-read, and absent keys give null.
        if (config == null) {
            config = new Properties();
            try (InputStream in = PoolSdkConfig.class.getResourceAsStream("/poolsdk.properties")) {
                config.load(in);
            } catch (IOException e) {
                PoolSdkLog.logError("poolsdk.properties: " + e);
            }
        }
        return config.getProperty(key);
    }
}
