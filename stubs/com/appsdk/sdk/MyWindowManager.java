// Stand-in for the GK channel SDK's float window: it only logs being shown or removed.
package com.appsdk.sdk;

import android.app.Activity;
import android.util.Log;

public class MyWindowManager {

    public static void createFloat(Activity activity) {
        Log.i("GKSdk", "float window shown on " + activity);
    }

    public static void removeFloat() {
        Log.i("GKSdk", "float window removed");
    }
}
