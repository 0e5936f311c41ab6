// Stand-in for the GDT ad-action SDK, an ad service: each call is only logged.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onPurchase(String type, String name, String id, int num, String channel,
            String currency, int value, boolean success) {
        Log.i("GDTAction", "PURCHASE " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + value + " " + success);
    }
}
