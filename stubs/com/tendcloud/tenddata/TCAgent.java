/* Stand-in for the TalkingData analytics agent, which is not served: the login report is only logged. */
package com.tendcloud.tenddata;

import android.util.Log;

public final class TCAgent {
    private TCAgent() {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.d("TCAgent", "onLogin " + accountId + " " + type + " " + name);
    }
}
