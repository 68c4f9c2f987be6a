/*
 * Passes every activity result to the share SDK after the normal handling, so share and login
 * results that come back as activity results reach it. Screens that share should extend this
 * class.
 */
package com.wellara.faceshop.component;

import android.content.Intent;

import com.wellara.faceshop.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * 分享的Base Activity  把分享的相关逻辑放在此\
 * 所有需要进行分享的页面的Activity都可以继承此Activity
 */
public abstract class ShareBaseActivity extends BaseActivity{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
