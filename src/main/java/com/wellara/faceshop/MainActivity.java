package com.wellara.faceshop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.home.bean.DialogHomeBean;
import com.wellara.faceshop.home.contract.DialogHomeContract;
import com.wellara.faceshop.home.fragment.ShopFragment;
import com.wellara.faceshop.home.presenter.DialogPresenter;
import com.wellara.faceshop.profile.MyFragment;
import com.wellara.faceshop.room.RoomPlayerActivity;
import com.wellara.faceshop.room.manager.LiveRoomManager;
import com.wellara.faceshop.update.UpdatePrompt;
import com.wellara.faceshop.update.checker.UpdateChecker;
import com.wellara.faceshop.update.event.UpdateEvent;
import com.wellara.faceshop.webview.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the home tab (shops and lives) and the me tab, switched by the bar at the
 * bottom. It opens the live room an intent names (a push forwarded through splash and login) and
 * shows the home pop-up the server has for this user.
 */
public class MainActivity extends BaseActivity implements DialogHomeContract.DialogHomeView {

    private static final String TAG = "MainActivity";
    private static final String TAG_SHOP = "tab_shop";
    private static final String TAG_MY = "tab_my";

    private TextView shopTab;
    private TextView myTab;
    private DialogHomeContract.DialogHomePresenter dialogPresenter;
    private final UpdatePrompt updatePrompt = new UpdatePrompt();

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTab(v.getId() == R.id.main_tab_my ? TAG_MY : TAG_SHOP);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        hideHeader();
        shopTab = (TextView) findViewById(R.id.main_tab_shop);
        myTab = (TextView) findViewById(R.id.main_tab_my);
        shopTab.setOnClickListener(tabClickListener);
        myTab.setOnClickListener(tabClickListener);
    }

    @Override
    protected void initData() {
        // A restored screen already has its tab fragments and opened the intent's room before.
        boolean restored = getSupportFragmentManager().findFragmentByTag(TAG_SHOP) != null;
        showTab(TAG_SHOP);
        if (!restored) {
            openRoomFromIntent(getIntent());
        }

        setPresenter(new DialogPresenter(this));
        dialogPresenter.requestDialogHome();
        EventBus.getDefault().register(this);
        new UpdateChecker(updatePrompt).checkUpdate(this);
    }

    /** A silent update was downloaded and checked: asks to install it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloaded(UpdateEvent event) {
        updatePrompt.onDownloaded(this, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openRoomFromIntent(intent);
    }

    /**
     * Shows one tab and detaches the other; a tab's fragment is made the first time it is shown
     * and kept after that.
     */
    private void showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String other : new String[]{TAG_SHOP, TAG_MY}) {
            Fragment fragment = fm.findFragmentByTag(other);
            if (other.equals(tag)) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, TAG_SHOP.equals(tag) ? new ShopFragment() : new MyFragment(), tag);
                } else {
                    transaction.attach(fragment);
                }
            } else if (fragment != null) {
                transaction.detach(fragment);
            }
        }
        transaction.commitNow();
        shopTab.setSelected(TAG_SHOP.equals(tag));
        myTab.setSelected(TAG_MY.equals(tag));
    }

    /**
     * Opens the live room of the liveid and shopid extras when both are there.
     */
    private void openRoomFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String liveId = intent.getStringExtra(RoomPlayerActivity.LIVE_ID);
        String shopId = intent.getStringExtra(RoomPlayerActivity.SHOP_ID);
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(shopId)) {
            return;
        }
        try {
            LiveRoomManager.launchRoom(this, liveId, Long.parseLong(shopId));
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad shopid " + shopId);
        }
    }

    @Override
    public void setPresenter(DialogHomeContract.DialogHomePresenter presenter) {
        this.dialogPresenter = presenter;
    }

    /**
     * The server's pop-up page for this user; type 1 opens it without the app's url parameters.
     */
    @Override
    public void onGetDialogHomeSuccess(DialogHomeBean value) {
        if (value.isPop()) {
            WebActivity.openLink(this, value.getDialog_url(), null, value.getType() == 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialogPresenter != null) {
            // Drops a pop-up request still under way.
            dialogPresenter.refresh();
        }
    }
}
