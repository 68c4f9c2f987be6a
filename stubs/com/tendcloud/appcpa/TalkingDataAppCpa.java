/* Stand-in for the TalkingData App Analytics (CPA) SDK, which is not served: the login report is only logged. */
package com.tendcloud.appcpa;

import android.util.Log;

public final class TalkingDataAppCpa {
    private TalkingDataAppCpa() {
    }

    public static void onLogin(String accountId) {
        Log.d("TalkingDataAppCpa", "onLogin " + accountId);
    }
}
