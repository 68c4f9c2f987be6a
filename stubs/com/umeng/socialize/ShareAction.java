/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served). There is no WeChat app to hand the share
 * to, so share() takes the share as the platform would: it reports onStart, keeps the share (the last one can be
 * looked at with lastShared()) and reports onResult; a share without an activity or without media reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

public class ShareAction {
    private static volatile ShareAction lastShared;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMMin min;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.min = min;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (activity == null || platform == null || (min == null && image == null)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("nothing to share"));
            }
            return;
        }
        lastShared = this;
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    public UMMin getMin() {
        return min;
    }

    /** The last share taken, or null. */
    public static ShareAction lastShared() {
        return lastShared;
    }
}
