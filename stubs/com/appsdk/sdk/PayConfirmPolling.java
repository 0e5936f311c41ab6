// Stand-in for the GK channel SDK, a sign-in and billing service.
package com.appsdk.sdk;

public class PayConfirmPolling {

    public interface PayConfirmPollingListener {

        /** msg is the paid order's JSON, with a model_list of entries holding game_amount. */
        void paySuccess(String msg);
    }
}
