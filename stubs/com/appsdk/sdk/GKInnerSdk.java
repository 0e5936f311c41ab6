// Stand-in for the GK channel SDK, a sign-in and billing service: its event codes.
package com.appsdk.sdk;

public class GKInnerSdk {

    public static final int INIT_SUCCESS_CODE = 1;
    public static final int LOGIN_ACTION_CODE = 2;
    public static final int CHANGE_ACCOUNT_ACTION_CODE = 3;
    public static final int EXIT_ACTION_CODE = 4;
}
