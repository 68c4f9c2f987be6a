/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served). The real one takes the result of the
 * platform app's screen; this stand-in shares at once (see ShareAction), so a result has nothing left to finish.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
