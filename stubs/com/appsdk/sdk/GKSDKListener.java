// Stand-in for the GK channel SDK, a sign-in and billing service.
package com.appsdk.sdk;

import android.content.Intent;

public interface GKSDKListener {

    /** code is one of GKInnerSdk's codes; data holds the event's extras. */
    void onEventDispatch(int code, Intent data);
}
