// Stand-in for the GDT ad-action SDK, an ad service: each call is only logged.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i("GDTAction", "init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String type) {
        Log.i("GDTAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        Log.i("GDTAction", type + " " + params);
    }
}
