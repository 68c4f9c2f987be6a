/* Stand-in for the TalkingData SDK's account types, which are not served: only the type the login code names. */
package com.tendcloud.tenddata;

public final class TDAccount {
    private TDAccount() {
    }

    public enum AccountType {
        REGISTERED
    }
}
