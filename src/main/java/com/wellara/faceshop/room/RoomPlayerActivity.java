/*
 * Live room playback screen. initData first reads the LiveModel and ShopInfoBean parcelables from
 * the launching intent, then hands them as arguments to a RoomPlayerFragment placed in
 * contentFrame, with a RoomPresenterImpl bound to that fragment. Activity results are forwarded to
 * the fragment, and finishing hides its chat first.
 */
package com.wellara.faceshop.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.component.ShareBaseActivity;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.room.model.LiveModel;
import com.meelive.ingkee.base.ui.statusbar.StatusBarHelper;

/**
 * room:直播间播放界面
 */
public class RoomPlayerActivity extends ShareBaseActivity {
    /**
     * The liveid and shopid keys match the extras JPushReceiver puts on its SplashActivity intent.
     */
    public static final String LIVE_ID = "liveid";   //要看的直播id
    public static final String SHOP_ID = "shopid";   //要看商店的id
    public static final String LIVE_MODEL = "LIVE_MODEL";  //LiveModel对象
    public static final String SHOP_MODEL = "SHOP_MODEL";  //ShopInfoBean对象
    private LiveModel liveModel = null;        //直播间的对象
    private ShopInfoBean shopInfo = null;      //直播间商店的对象
    private RoomPlayerFragment playerFragment = null;   //直播间播放页面
    private RoomContract.Presenter presenter = null;    //播放页面的Presenter


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarHelper.apply(this, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    protected void initView() {
        //变成状态栏为黑色
        StatusBarUtil.setColor(this, R.color.status_bar_black, 0);
    }

    @Nullable
    @Override
    protected void initData() {
        hideHeader();
        // Calling finish() inside does not stop initData, so setupFragment still runs and may pass
        // a null liveModel to the fragment.
        setupContentLayout();
        //显示播放Fragment
        setupFragment();
    }

    @Nullable
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }


    /**
     * 读取传入的直播对象和商店对象，没有直播对象时关闭页面
     */
    private void setupContentLayout() {
        Intent intent = getIntent();
        // With no intent neither model is read and the page stays open.
        if (null != intent) {
            liveModel = intent.getParcelableExtra(LIVE_MODEL);
            shopInfo = intent.getParcelableExtra(SHOP_MODEL);
            if (null == liveModel) {
                finish();
                return;
            }
        }
    }

    /**
     * 设置/创建 播放的Fragment
     */
    private void setupFragment() {
        // The null check keeps a repeated call from adding a second fragment to the container.
        if (null == playerFragment) {
            playerFragment = new RoomPlayerFragment();  //创建Fragment
            //bundle传值
            Bundle bundle = new Bundle();
            bundle.putParcelable(LIVE_MODEL, liveModel);
            bundle.putParcelable(SHOP_MODEL, shopInfo);
            playerFragment.setArguments(bundle);
            //创建Presenter
            if (presenter == null) {
                // The presenter is built around the fragment before the transaction, and this
                // field keeps the only reference held by the activity.
                presenter = new RoomPresenterImpl(playerFragment);
            }
            //绑定到Activity上
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, playerFragment);
            // The commit is asynchronous, so the fragment is attached later, not when this
            // returns.
            transaction.commit();
        }
    }

    /**
     * 回调交给Fragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data, such as a child activity cancelled without an intent, are
        // not forwarded to the fragment.
        if (playerFragment != null && data != null) {
            playerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void finish() {
        // The chat is hidden while the fragment still exists, before the activity starts
        // finishing.
        if (playerFragment != null) {
            playerFragment.hideChat();
        }
        super.finish();
    }
}
