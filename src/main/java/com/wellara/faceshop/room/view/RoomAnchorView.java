/*
 * A room header showing the creator from a LiveModel (name, avatar, id), a count of online users,
 * the first three viewer avatars, and follow and store buttons. setUserNum triggers refreshUsers.
 * refreshUsers throttles requests to LiveNetManager to one per 5 seconds, using the requesting
 * flag and lastRequestTime. usersCallback replaces the users list and redraws the avatar row.
 * Follow state comes from UserProfileManager keyed by the ShopInfoBean's shop id; its callback
 * shows or hides the follow button. Tapping the store button or the avatar opens StoreActivity
 * when the context is an Activity.
 */
package com.wellara.faceshop.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ImageLoader;
import com.ralmevia.library.util.KeyboardUtils;
import com.wellara.faceshop.R;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.wellara.faceshop.room.manager.LiveNetManager;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.room.model.LiveUsersResultModel;
import com.wellara.faceshop.store.activity.StoreActivity;
import com.wellara.faceshop.util.NumberFormatUtils;
import com.wellara.faceshop.util.TypefaceCache;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.HttpCallback;
import com.meelive.ingkee.network.http.response.HttpResponse;

import java.util.ArrayList;

public class RoomAnchorView extends RelativeLayout implements View.OnClickListener {
    /**
     * Page size for viewer requests; the request always starts at offset 0, so only the first 20
     * viewers are fetched.
     */
    private static final int PAGE_SIZE = 20;
    private static final long UPDATE_TIME_INTERVAL = 5000L;

    private SimpleDraweeView avatarView = null;
    private TextView nameView = null;
    private TextView idView = null;
    private Button followButton = null;

    private LiveModel liveModel = null;
    private ShopInfoBean shopInfo = null;
    private int userNum = 0;



    /**
     * True while a viewer request is in flight; refreshUsers does nothing while it is set. Only
     * usersCallback clears it, on success or on failure.
     */
    private boolean requesting = false;
    /**
     * Time of the last immediate request, with -1 meaning none yet. The delayed refreshRunnable
     * calls loadUsers directly, so it does not update this value.
     */
    private long lastRequestTime = -1;

    public RoomAnchorView(Context context) {
        super(context);
        initView(context);
    }

    public RoomAnchorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomAnchorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public void setUserNum(int userNum) {
        this.userNum = userNum;
        // The count is shown before refreshing, so the label updates even when the refresh is
        // throttled or skipped.
        userNumView.setText(NumberFormatUtils.formatCount(userNum));
        refreshUsers();
    }

    private TextView userNumView = null;
    private SimpleDraweeView avatar1 = null;
    private SimpleDraweeView avatar2 = null;
    private SimpleDraweeView avatar3 = null;



    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_room_anchor, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_head);
        avatarView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);
        followButton = (Button) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        userNumView = (TextView) findViewById(R.id.tv_num);
        avatar1 = (SimpleDraweeView) findViewById(R.id.iv_head1);
        avatar2 = (SimpleDraweeView) findViewById(R.id.iv_head2);
        avatar3 = (SimpleDraweeView) findViewById(R.id.iv_head3);

        ((Button) findViewById(R.id.btn_store)).setOnClickListener(this);

        // The regular PingFang typeface is loaded from assets through TypefaceCache and applies
        // only to the id label.
        Typeface typeFace = TypefaceCache.getInstance().load(getContext().getAssets(),
                "PingFang-SC-Regular.ttf");
        idView.setTypeface(typeFace);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (this.liveModel != null) {
            // Seeds userNum from the model without calling refreshUsers, so the viewer avatars
            // load only after a later setUserNum or refreshUsers call.
            userNumView.setText(NumberFormatUtils.formatCount(this.liveModel.online_users));
            this.userNum = this.liveModel.online_users;
        }
        if (this.liveModel != null && this.liveModel.creator != null) {
            nameView.setText(this.liveModel.creator.nick);
            ImageLoader.loadAvatar(this.liveModel.creator.portrait, avatarView,
                    R.drawable.empty_portrait);
            // The id label is the room_id string followed directly by the creator's numeric id.
            idView.setText(ContextHolder.getString(R.string.room_id).concat(String.valueOf(this.liveModel.creator.id)));

        }
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;

    }

    public void follow() {
        if (shopInfo != null) {
            // Only asks for the current follow state; followCallback then sets the button's
            // visibility. Nothing happens until setShopInfo has supplied a shop.
            UserProfileManager.getInstance().loadFollowState(followCallback, shopInfo.getShop_id());
        }
    }






    private HttpCallback<HttpResponse<LiveUsersResultModel>> usersCallback = new HttpCallback<HttpResponse<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<LiveUsersResultModel> response) {
            // The flag is cleared before any result checks, so a bad or empty response still lets
            // the next refresh through.
            requesting = false;
            final LiveUsersResultModel result = response.getResult();
            // A non-zero dm_error or a null users list leaves the previous avatars on screen.
            if (result == null || result.dm_error != 0) {
                return;
            }

            if (result.users == null) {
                return;
            }

            users.clear();
            users.addAll(result.users);
            updateAvatars();
        }

        @Override
        public void onFailure(int code, String s) {
            requesting = false;
        }
    };

    private void loadUsers(final HttpCallback<HttpResponse<LiveUsersResultModel>> callback) {
        // With no live model the method returns before setting requesting, so later refreshes are
        // not blocked.
        if (liveModel == null) {
            return;
        }
        requesting = true;
        // Both branches ask for offset 0 and PAGE_SIZE; only the last flag differs. It is false
        // when more than 20 users are online and true otherwise.
        if (userNum > PAGE_SIZE) {
            LiveNetManager.getLiveUsers(callback, liveModel.id,
                    0, PAGE_SIZE, false).subscribe();
        } else {
            LiveNetManager.getLiveUsers(callback, liveModel.id,
                    0, PAGE_SIZE, true).subscribe();
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadUsers(usersCallback);
        }
    };

    public void refreshUsers() {
        if (requesting) {
            return;
        }
        // Throttle example with 5000 ms: first call at t=0 loads now. A call at t=2000 schedules a
        // load at t=7000. A call at t=3000 cancels that and schedules one at t=8000. A call at
        // t=6000 is past the interval, so it cancels any pending run, loads immediately and sets
        // lastRequestTime to 6000.
        if (-1 == lastRequestTime) {
            lastRequestTime = System.currentTimeMillis();
            loadUsers(usersCallback);
        } else if (Math.abs(System.currentTimeMillis() - lastRequestTime) < UPDATE_TIME_INTERVAL) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, UPDATE_TIME_INTERVAL);
            return;
        } else {
            lastRequestTime = System.currentTimeMillis();
            removeCallbacks(refreshRunnable);
            loadUsers(usersCallback);
        }
    }


    private UserProfileManager.ProfileActionCallback followCallback = new UserProfileManager.ProfileActionCallback() {
        @Override
        public void onFollowChanged(boolean followed) {
            // The follow button is visible only while the shop is not followed.
            if (!followed) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String msg) {

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            if (shopInfo == null) {
                return;
            }
            // The same callback handles the follow result, so the button hides once the follow
            // succeeds.
            UserProfileManager.getInstance().followUser(followCallback, shopInfo.getShop_id());
        } else if (id == R.id.btn_store || id == R.id.iv_head) {
            // startActivity is only called from an Activity context, so the intent needs no
            // new-task flag.
            if (getContext() == null || (!(getContext() instanceof Activity))) {
                return;
            }
            // A shop id of 0 or less opens nothing. The keyboard is hidden before leaving the
            // room.
            if (shopInfo != null && shopInfo.getShop_id() > 0) {
                KeyboardUtils.hideSoftInput(getWindowToken(), getContext());
                Intent intent = new Intent(getContext(), StoreActivity.class);
                intent.putExtra("store_from_source", 1);
                intent.putExtra("store_seller_id", shopInfo.getShop_id());
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * The latest page of viewers, replaced wholesale by usersCallback and read only by
     * updateAvatars.
     */
    ArrayList<UserModel> users = new ArrayList<>();

    private void updateAvatars() {
        // An empty list returns before any visibility change, so the avatars from the previous
        // result stay as they were.
        if (users == null || users.size() == 0) {
            return;
        }
        // Each of the three slots is shown only when the list reaches that index. For example, 2
        // users show avatar1 and avatar2 and hide avatar3. A null entry keeps its slot visible
        // without loading an image.
        if (users.size() > 0) {
            avatar1.setVisibility(VISIBLE);
            UserModel um = users.get(0);
            if (um != null) {
                ImageLoader.loadAvatar(um.portrait, avatar1,
                        R.drawable.inke_round_default);
            }
        } else {
            avatar1.setVisibility(GONE);
        }
        if (users.size() > 1) {
            avatar2.setVisibility(VISIBLE);
            UserModel um = users.get(1);
            if (um != null) {
                ImageLoader.loadAvatar(um.portrait, avatar2,
                        R.drawable.inke_round_default);
            }
        } else {
            avatar2.setVisibility(GONE);
        }
        if (users.size() > 2) {
            avatar3.setVisibility(VISIBLE);
            UserModel um = users.get(2);
            if (um != null) {
                ImageLoader.loadAvatar(um.portrait, avatar3,
                        R.drawable.inke_round_default);
            }
        } else {
            avatar3.setVisibility(GONE);
        }
    }
}
