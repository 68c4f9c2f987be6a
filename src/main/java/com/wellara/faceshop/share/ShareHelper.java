/*
 * Builds share payloads and hands them to the UMeng ShareAction. shareUserInfo and shareGoodsInfo
 * pick the first share entry whose type is "normal" and substitute placeholder strings in its
 * title, content, icon and url with user or goods values. They then pass the result to
 * shareMiniProgram for the WEIXIN platform, while shareImage shares a bitmap directly. Every share
 * uses the activity stored at construction, and a lifecycle observer clears it through release on
 * ON_DESTROY, so shares must be started before the activity is destroyed.
 */
package com.wellara.faceshop.share;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ImageUrlBuilder;
import com.wellara.faceshop.R;
import com.wellara.faceshop.store.bean.ListBean;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

public class ShareHelper {

    /**
     * Type value that marks the share entry used for mini-program sharing; it is matched with
     * equals, so case and spacing must match exactly.
     */
    private static final String NORMAL_TYPE = "normal";

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Context for every UMImage and ShareAction built here; set in the constructor and cleared by
     * release when the activity reaches ON_DESTROY.
     */
    private Activity activity;

    public ShareHelper(FragmentActivity activity) {
        this.activity = activity;

        // Registering this observer ties release to the activity's destruction, so this helper
        // drops its reference to the activity at that point.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                release();
            }
        });
    }

    /**
     * Returns without sharing when the list is null or empty, when userModel is null, or when no
     * entry has type "normal"; otherwise it fills user placeholders into all four strings and
     * shares them as a mini program.
     */
    public void shareUserInfo(ShareInfoList shareInfoList, UserModel userModel, String shopName, String liveId) {
        if (shareInfoList == null || shareInfoList.share_list == null || shareInfoList.share_list.size() == 0 || userModel == null) {
            return;
        }

        // 找到正常类型的分享内容, 小程序使用这种
        ShareInfoList.ShareInfo normalShareInfo = null;
        // Null entries are skipped and the first match wins, so any later "normal" entry is
        // ignored.
        for (ShareInfoList.ShareInfo shareInfo : shareInfoList.share_list) {
            if (shareInfo != null && NORMAL_TYPE.equals(shareInfo.type)) {
                normalShareInfo = shareInfo;
                break;
            }
        }
        if (normalShareInfo == null) {
            return;
        }

        String title = normalShareInfo.title;
        String content = normalShareInfo.content;
        String icon = normalShareInfo.icon;
        String url = normalShareInfo.url;
        // Each field is templated on its own; replaceUserTags returns a null or empty field
        // unchanged.
        title = replaceUserTags(title, userModel, shopName, liveId);
        content = replaceUserTags(content, userModel, shopName, liveId);
        icon = replaceUserTags(icon, userModel, shopName, liveId);
        url = replaceUserTags(url, userModel, shopName, liveId);
        // The default applies after substitution, so it also covers content that became empty: a
        // template holding only the description placeholder, with an empty description, turns into
        // "" and then takes the resource string.
        if (TextUtils.isEmpty(content)) {
            content = ContextHolder.getString(R.string.share_content_default);
        }
        shareMiniProgram(SHARE_MEDIA.WEIXIN, title, content, icon, url);
    }

    /**
     * Selects the entry the same way as shareUserInfo but fills goods placeholders, and unlike it
     * keeps empty content as it is instead of applying a default.
     */
    public void shareGoodsInfo(ShareInfoList shareInfoList, ListBean listBean, String shareUid) {
        if (shareInfoList == null || shareInfoList.share_list == null || shareInfoList.share_list.size() == 0 || listBean == null) {
            return;
        }

        // 找到正常类型的分享内容, 小程序使用这种
        ShareInfoList.ShareInfo normalShareInfo = null;
        for (ShareInfoList.ShareInfo shareInfo : shareInfoList.share_list) {
            if (shareInfo != null && NORMAL_TYPE.equals(shareInfo.type)) {
                normalShareInfo = shareInfo;
                break;
            }
        }
        if (normalShareInfo == null) {
            return;
        }

        String title = normalShareInfo.title;
        String content = normalShareInfo.content;
        String icon = normalShareInfo.icon;
        String url = normalShareInfo.url;
        title = replaceGoodsTags(title, listBean, shareUid);
        content = replaceGoodsTags(content, listBean, shareUid);
        icon = replaceGoodsTags(icon, listBean, shareUid);
        url = replaceGoodsTags(url, listBean, shareUid);
        shareMiniProgram(SHARE_MEDIA.WEIXIN, title, content, icon, url);
    }

    /**
     * Builds a UMMin share in which iconUrl becomes the thumbnail image and path is set as the
     * mini-program path, then sends it to media with shareListener as the callback.
     */
    public void shareMiniProgram(SHARE_MEDIA media, String title, String description, String iconUrl, String path) {
        UMImage image = new UMImage(activity, iconUrl);
        UMMin umMin = new UMMin("http://www.baidu.com");
        umMin.setThumb(image);
        umMin.setTitle(title);
        umMin.setDescription(description);
        umMin.setPath(path);
        umMin.setUserName("gh_placeholder");

        new ShareAction(activity).withMedia(umMin)
                .setPlatform(media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Shares a bitmap as a plain image on the given platform; a null bitmap returns without
     * sharing.
     */
    public void shareImage(SHARE_MEDIA shareMeida, Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        UMImage umImage = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(shareMeida)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share();
    }

    public void release() {
        activity = null;
    }

    /**
     * Replaces each goods placeholder, read from string resources, with the matching ListBean
     * value, skipping any whose value is empty; String.replace substitutes every occurrence, not
     * just the first. A null or empty input comes back unchanged.
     */
    private String replaceGoodsTags(String input, ListBean listBean, String shareUid) {
        String result = input;
        if (TextUtils.isEmpty(input)) {
            return result;
        }

        if (listBean != null && !TextUtils.isEmpty(listBean.getGoods_name())) {
            result = result.replace(ContextHolder.getString(R.string.space_goodsname), listBean.getGoods_name());
        }

        if (listBean != null && !TextUtils.isEmpty(listBean.getShop_price())) {
            result = result.replace(ContextHolder.getString(R.string.space_goodsprice), listBean.getShop_price());
        }

        if (listBean != null && !TextUtils.isEmpty(listBean.getGoods_thumb())) {
            // The thumbnail path goes through ImageUrlBuilder.resolveUrl first, so the text
            // receives the resolved URL rather than the raw path.
            result = result.replace(ContextHolder.getString(R.string.space_icon), ImageUrlBuilder.resolveUrl(listBean.getGoods_thumb()));
        }

        // Ids of zero or below count as missing: goods_id 0 leaves the id placeholder in the text,
        // while 42 inserts "42".
        if (listBean != null && listBean.getGoods_id() > 0) {
            result = result.replace(ContextHolder.getString(R.string.space_goodsid), String.valueOf(listBean.getGoods_id()));
        }

        // Here the share uid comes from the caller, whereas replaceUserTags fills the same
        // placeholder with the logged-in uid.
        if (listBean != null && !TextUtils.isEmpty(shareUid)) {
            result = result.replace(ContextHolder.getString(R.string.space_shareuid), shareUid);
        }

        return result;
    }

    /**
     * Fills user placeholders; unlike replaceGoodsTags, the description is substituted whenever it
     * is non-null, even if empty, and the seller id and share uid are substituted whenever
     * userModel is non-null.
     */
    private String replaceUserTags(String input, UserModel userModel, String shopName, String liveId) {
        String result = input;
        if (TextUtils.isEmpty(input)) {
            return result;
        }

        if (userModel != null && userModel.description != null) {
            result = result.replace(ContextHolder.getString(R.string.space_desciption), userModel.description);
        }

        if (userModel != null && !TextUtils.isEmpty(userModel.portrait)) {
            result = result.replace(ContextHolder.getString(R.string.space_icon),  ImageUrlBuilder.resolveUrl(userModel.portrait));
        }

        if (userModel != null && !TextUtils.isEmpty(shopName)) {
            result = result.replace(ContextHolder.getString(R.string.space_shopname),  shopName);
        }

        if (userModel != null && !TextUtils.isEmpty(liveId)) {
            result = result.replace(ContextHolder.getString(R.string.space_liveid),  liveId);
        }

        if (userModel != null) {
            result = result.replace(ContextHolder.getString(R.string.space_sellid),  String.valueOf(userModel.id));
        }

        if (userModel != null) {
            // The value is the current user's uid from UserManager, not a value passed in by the
            // caller.
            result = result.replace(ContextHolder.getString(R.string.space_shareuid), String.valueOf(UserManager.getInstance().getUid()));
        }
        return result;
    }
}
