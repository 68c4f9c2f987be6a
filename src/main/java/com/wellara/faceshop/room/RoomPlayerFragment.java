/*
 * Drives the live room screen: it reads the live and shop models from its arguments, joins the
 * room, plays the stream on a TextureView, and reacts to room messages, presenter results and
 * taps. Playback starts when the texture's surface first becomes available; later surfaces are
 * only re-attached to the existing player. Room messages arrive through EventBus on the main
 * thread and are routed by type to chat, the viewer count, order and promotion popups. onDestroy
 * tears down the bus registration, room membership, player, overlays and dialogs.
 */
package com.wellara.faceshop.room;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.ImageLoader;
import com.ralmevia.library.util.KeyboardUtils;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.base.anim.AnimatorHelper;
import com.wellara.faceshop.base.widget.FaceshopDialog;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.im.manager.IMManager;
import com.wellara.faceshop.message.LiveRoom;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.pay.placeorder.PlaceorderDialog;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.room.event.GoodsEventTag;
import com.wellara.faceshop.room.event.GoodsSelectEvent;
import com.wellara.faceshop.room.goodslist.RoomGoodsListDialog;
import com.wellara.faceshop.room.manager.PublicMessageOverlay;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.room.publicmessage.MessageEvent;
import com.wellara.faceshop.room.publicmessage.RoomChatHistoryView;
import com.wellara.faceshop.room.view.ChatView;
import com.wellara.faceshop.room.view.CustomTextureView;
import com.wellara.faceshop.room.view.RoomAnchorView;
import com.wellara.faceshop.room.view.RoomSurfaceControlLayout;
import com.wellara.faceshop.room.view.VitualKeyLayout;
import com.wellara.faceshop.share.ShareHelper;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.activity.GoodsDetailedActivity;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.bean.StoreListBean;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopRoomBuy;
import com.wellara.faceshop.track.codegen.TrackInshopRoomList;
import com.wellara.faceshop.track.codegen.TrackInshopRoomPushBuy;
import com.wellara.faceshop.util.SoftKeyboardWatcher;
import com.wellara.faceshop.webview.WebActivity;
import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.preference.Preferences;
import com.meelive.meelivevideo.VideoEvent;
import com.meelive.meelivevideo.VideoPlayer;
import com.meelive.meelivevideo.utilities.SDKToolkit;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间播放界面
 */

public class RoomPlayerFragment extends BaseFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, RoomContract.View, VideoEvent.EventListener {

    /**
     * Null until setPresenter is called; every use below checks it first, so requests and result
     * handling are skipped without one.
     */
    private RoomContract.Presenter presenter = null;
    private CustomTextureView textureView = null;
    private RoomSurfaceControlLayout surfaceContainer;
    /**
     * Main model for the room; loadArguments finishes the activity when a bundle lacks it, and its
     * id, slot and stream address drive room entry and playback.
     */
    private LiveModel liveModel = null;
    private ShopInfoBean shopInfo = null;
    /**
     * Wall-clock time of the last accepted viewer-count update, 0 before the first; updates within
     * 500 ms of it are dropped.
     */
    private long lastUserNumTime = 0;  //上次更新人数时间

    private VideoPlayer videoPlayer;

    /**
     * True until the first surface arrives; it makes startPlayback run once, so a recreated
     * surface is re-attached without restarting the stream.
     */
    private boolean needStart = true;   // 是否需要启动直播流

    /**
     * Wraps the TextureView's SurfaceTexture; created when the texture becomes available, released
     * and nulled when it is destroyed.
     */
    private Surface surface;    //Surface 对象

    private ChatView chatView = null;
    private RelativeLayout bottomLayout = null;
    private RoomChatHistoryView chatHistoryView = null;

    /**
     * Set in onPause and cleared in onResume; showPopDialog checks it so no web page opens while
     * the screen is in the background.
     */
    private boolean paused; //界面是否已暂停

    SoftKeyboardWatcher keyboardHelper = null;

    private ImageView coverView = null;
    private RoomAnchorView anchorView = null;
    private Button shareButton = null;

    private SimpleDraweeView dialogImage = null;

    /**
     * Stream dimensions read on player event 602; while either is 0, updateVideoLayout returns
     * without touching the layout.
     */
    public int videoWidth;
    public int videoHeight;

    private TextView goodsNumText = null;

    /**
     * Last non-empty goods list from the presenter; stays null until one arrives and is handed
     * as-is to the goods list dialog.
     */
    private List<ListBean> goodsList = null;

    private RoomGoodsListDialog goodsListDialog = null;

    /**
     * The most recently created order dialog; onActivityResult updates its address while it shows,
     * and onDestroy clears its subscriptions.
     */
    private PlaceorderDialog placeOrderDialog = null;

    private PublicMessageOverlay userViewManager = null;

    /**
     * Set by the presenter through setShareInfo; the share button does nothing while it is null.
     */
    private ShareInfoList shareInfo = null;

    private ShareHelper shareManager = null;

    //透传的布局，监听横竖屏编辑发生变化
    VitualKeyLayout virtualKeyLayout = null;

    private final int layoutType = 1;

    /**
     * Animation of the promotion icon, kept so onDestroy can cancel it.
     */
    ObjectAnimator popAnimator;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    public void setPresenter(RoomContract.Presenter o) {
        bindPresenter(o);
    }

    /**
     * setPresenter forwards here; it only stores the reference and makes no call on the presenter.
     */
    public void bindPresenter(RoomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before registering on EventBus, so room messages can only arrive once
        // liveModel and shopInfo are set.
        loadArguments();

        EventBus.getDefault().register(this);
    }

    private void loadArguments() {
        // With no bundle at all, liveModel stays null and the activity is not finished; only a
        // bundle lacking LIVE_MODEL closes the screen, and only while attached.
        Bundle bundle = getArguments();
        if (null != bundle) {
            liveModel = bundle.getParcelable("LIVE_MODEL");
            shopInfo = (ShopInfoBean) bundle.getParcelable("SHOP_MODEL");
            if (null == liveModel && null != getActivity()) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        surfaceContainer = (RoomSurfaceControlLayout) contentView.findViewById(R.id.texture_container);
        surfaceContainer.setOnClickListener(this);
        textureView = (CustomTextureView) contentView.findViewById(R.id.textureview);
        // Marks the texture non-opaque so its content is blended with what lies beneath; the
        // listener set next is what starts playback.
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(this);

        LinearLayout touchView = (LinearLayout) contentView.findViewById(R.id.ll_touch);
        touchView.setOnClickListener(this);

        TextView chatButton = (TextView) contentView.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rl_bottom);

        chatHistoryView = (RoomChatHistoryView) contentView.findViewById(R.id.chat_history);
        chatHistoryView.setEnabled(false);

        chatView = (ChatView) contentView.findViewById(R.id.chat_container);

        dialogImage = (SimpleDraweeView) contentView.findViewById(R.id.img_live_dialog);

        // Any hiding of the keyboard restores the bottom bar through hideChat; requireNonNull
        // makes a detached fragment fail here rather than later.
        keyboardHelper = new SoftKeyboardWatcher(Objects.requireNonNull(getActivity()), new SoftKeyboardWatcher.SoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                //隐藏
                RoomPlayerFragment.this.hideChat();
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }
        });

        coverView = (ImageView) contentView.findViewById(R.id.iv_cover);
        coverView.setOnClickListener(this);

        ImageView closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        anchorView = (RoomAnchorView) contentView.findViewById(R.id.rl_anchor);

        shareButton = (Button) contentView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        Button contactButton = (Button) contentView.findViewById(R.id.btn_contact_shop);
        contactButton.setOnClickListener(this);

        ImageView goodsView = (ImageView) contentView.findViewById(R.id.iv_goods);
        goodsView.setOnClickListener(this);

        goodsNumText = (TextView) contentView.findViewById(R.id.tv_goods_num);
        goodsNumText.setOnClickListener(this);

        LinearLayout userViewRoot = (LinearLayout)contentView.findViewById(R.id.ll_userview_root);

        userViewManager = new PublicMessageOverlay(userViewRoot);

        virtualKeyLayout = (VitualKeyLayout) contentView.findViewById(R.id.rl_vitualkey);
        // Layout changes of this container recompute the video size from the current stream
        // dimensions.
        virtualKeyLayout.setonLayoutKeyChange(new VitualKeyLayout.OnLayoutKeyChangeListener() {
            @Override
            public void onKeyLayout(int type) {
                //横竖屏切换，重设视频高宽
                RoomPlayerFragment.this.updateVideoLayout();
            }
        });
    }

    @Override
    protected void initData() {
        //上报用户进入直播间信息
        if (liveModel != null) {
            LiveRoom.enter(liveModel.id, "", liveModel.slot, true);
        }

        // The anchor view receives the models even when they are null, then refreshes its viewer
        // list.
        anchorView.setLiveModel(liveModel);
        anchorView.setShopInfo(shopInfo);
        anchorView.refreshUsers();

        // Shop requests need a positive shop id; onLiveStart runs for any bound presenter, even
        // when shopInfo is missing.
        if (null != presenter) {
            if (shopInfo != null && shopInfo.getShop_id() > 0) {
                presenter.requestShopInfo(shopInfo.getShop_id(), 1);
                presenter.handleCode(shopInfo.getShop_id());
            }
            presenter.onLiveStart();
        }

        userViewManager.start();

        // The share helper exists only after initData; sharing also waits for shareInfo from the
        // presenter.
        shareManager = new ShareHelper(Objects.requireNonNull(getActivity()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (anchorView != null) {
            anchorView.follow();
        }

        paused = false;
    }

    // 地址选择回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both extras are read from data, so a result without an intent changes nothing.
        if (data == null) {
            return;
        }

        Serializable s = data.getSerializableExtra("address_info");
        // A missing extra reads as 0, which never matches 10; an address object takes priority
        // over that flag.
        int select = data.getIntExtra("address_select_msg", 0);
        if (null != s && s instanceof ConsigneeAddressListItemModel) {
            //如果地址有变化，刷新下订单页面地址
            ConsigneeAddressListItemModel model = (ConsigneeAddressListItemModel) s;
            // Only a dialog still on screen is updated; otherwise the result is dropped.
            if (placeOrderDialog != null && placeOrderDialog.isShowing()) {
                placeOrderDialog.setAddress(model);
            }
        } else if (10 == select) {
            //如果地址删除了，刷新下订单页面地址
            if (placeOrderDialog != null && placeOrderDialog.isShowing()) {
                placeOrderDialog.showEmptyAddress();
            }
        }
    }

    private void initVideoPlayer() {
        // Builds the player once and does nothing while one exists; the display is cleared, then
        // set to the current surface, which may still be null if no texture has arrived.
        if (null == videoPlayer) {
            SDKToolkit.setApplicationContext(ContextHolder.getApplication().getApplicationContext());
            videoPlayer = new VideoPlayer(ContextHolder.getApplication());
            videoPlayer.setEventListener(this);
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.setDisplay(surface);
        }
    }

    public void startPlayback() {
        initVideoPlayer();

        // Requires liveModel; playback begins at once on whatever display initVideoPlayer
        // attached.
        videoPlayer.setStreamUrl(liveModel.stream_addr, false);

        videoPlayer.start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Requires the view bound in initViews before a surface is wrapped.
        if (null == textureView) {
            return;
        }
        this.surface = new Surface(surface);
        initVideoPlayer();
        // A freshly built player already has this surface; this call matters when the player
        // outlived an earlier surface and needs the new one.
        if (videoPlayer != null) {
            videoPlayer.setDisplay(this.surface);
        }

        // Starting only on the first surface keeps a recreated texture from restarting the stream;
        // needStart is never set back to true in this class.
        if (needStart) {
            startPlayback();
            needStart = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Keeps the texture's buffer the same size as the view after a resize.
        surface.setDefaultBufferSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // The player is detached before the Surface is released so it never draws into a released
        // surface; returning true lets the TextureView release the SurfaceTexture itself.
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
        }
        if (null != this.surface) {
            this.surface.release();
        }
        this.surface = null;

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void releasePlayer() {
        if (null != videoPlayer) {
            // The SurfaceHolder cast selects that overload of setDisplay for the null; nulling the
            // field afterwards lets initVideoPlayer build a fresh player.
            videoPlayer.setDisplay((SurfaceHolder) null);
            videoPlayer.stop();
            videoPlayer.release();

            videoPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        KeyboardUtils.hideKeyboard(getActivity());

        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != userViewManager) {
            userViewManager.release();
        }

        if (null != presenter) {
            presenter.refresh();
        }

        if (chatHistoryView != null) {
            chatHistoryView.release();
        }

        // In this class only onDestroy calls releasePlayer; onPause does not touch the player.
        releasePlayer();


        // Matches the registration in onCreate, so no further room messages reach this fragment.
        EventBus.getDefault().unregister(this);
        if (null != keyboardHelper) {
            keyboardHelper.unregister();
        }

        // Leaves the room under the same condition initData used to enter it.
        if (liveModel != null) {
            LiveRoom.leave(true);
        }

        if (shareManager != null) {
            shareManager.release();
        }

        if (virtualKeyLayout != null) {
            virtualKeyLayout.setonLayoutKeyChange(null);
        }

        // The dialog's subscriptions are cleared and the reference dropped so its work does not
        // outlive the fragment.
        if (placeOrderDialog != null) {
            placeOrderDialog.clearSubscriptions();
            placeOrderDialog = null;
        }

        if (popAnimator != null) {
            popAnimator.cancel();
            popAnimator = null;
        }
    }

    /**
     * Restores the bottom bar and hides the chat input, reversing the btn_chat branch in onClick;
     * keyboard hiding, outside taps, goods events, closing, order detail and play end all call it.
     */
    public void hideChat() {
        chatView.hideKeyboard();
        chatView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any GoodsEventTag posted on the bus closes the chat input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsEventTag messageEvent) {
        hideChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublicMessage rt) {

        if (null == rt) {
            return;
        }

        // The message type selects the action; types not listed are ignored.
        switch (rt.type) {
            case 1:
            case 5: {
                //公聊
                EventBus.getDefault().post(new MessageEvent(rt));
                break;
            }
            case 4: {
                //更新在线人数
                if (0 != lastUserNumTime && System.currentTimeMillis() - lastUserNumTime <= 500) {
                    return;
                }
                lastUserNumTime = System.currentTimeMillis();

                anchorView.setUserNum(rt.num);
                break;
            }
            case 6: {
                //跳转到购买页面
                String orderId = rt.orderId;
                // A non-empty order id asks the presenter for the order; the dialog itself opens
                // later in onOrderDetailLoaded.
                if (!TextUtils.isEmpty(orderId) && presenter != null) {
                    presenter.requestOrder(orderId);
                }
                break;
            }
            case 7: {
                //用户消费
                userViewManager.addDealMessage(rt);
                break;
            }
            case 8: {
                //用户
                userViewManager.addEnterMessage(rt);
                break;
            }
            case 9: {
                // 展示临时活动
                if (!TextUtils.isEmpty(rt.link)) {

                    // screen_type 1 becomes the boolean passed through to WebActivity.openLink;
                    // showPopDialog opens each activity id and shop at most once.
                    showPopDialog(rt.link, rt.activity_id, rt.screen_type == 1);

                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsSelectEvent event) {
        // Events without goods are ignored before any tracking is sent.
        if (event == null || event.goods == null) {
            return;
        }

        /* - 数据打点 - BEGIN - */
        // 埋点 直播间-商品短卡-去购买
        TrackInshopRoomBuy inshopRoomBuy = new TrackInshopRoomBuy();
        inshopRoomBuy.item_id = String.valueOf(event.goods.getGoods_id()); // 商品id
        Trackers.sendTrackData(inshopRoomBuy);
        /* - 数据打点 - END - */

        if (goodsListDialog != null && goodsListDialog.isShowing()) {
            goodsListDialog.dismiss();
            goodsListDialog.setOnSelectGoodsListener(null);
        }

        goodsListDialog = null;

        if (getActivity() != null) {
            // This path passes source "2", while the pushed-order path in onOrderDetailLoaded
            // passes "1"; the new dialog replaces any earlier placeOrderDialog reference.
            placeOrderDialog = new PlaceorderDialog(getActivity(), event.goods, "2", new PlaceorderCloseListener());

            placeOrderDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_touch:
                hideChat();
                break;
            case R.id.btn_chat: {
                // Opening chat swaps the bottom bar for the chat input and raises the keyboard;
                // hideChat reverses it.
                bottomLayout.setVisibility(View.GONE);
                chatView.setVisibility(View.VISIBLE);
                chatView.showKeyboard();
                break;
            }
            case R.id.btn_contact_shop: {
                // Returns unless both models are present; the conversation opens only when the
                // live model has a creator.
                if (liveModel == null || shopInfo == null) {
                    return;
                }

                if (liveModel.creator != null) {
                    IMManager.startPrivateConversation(getContext(), String.valueOf(liveModel.creator.id), liveModel.creator.nick);
                }

                break;
            }
            case R.id.btn_share: {
                if (liveModel == null || liveModel.creator == null || shopInfo == null || shareInfo == null) {
                    return;
                }

                // Taps that ActionThrottle reports as too close to an earlier one on the share
                // button are dropped.
                if (ActionThrottle.isRecentCall(shareButton)) {
                    return;
                }

                shareManager.shareUserInfo(shareInfo, liveModel.creator, shopInfo.getShop_name(), liveModel.id);

                break;
            }
            case R.id.iv_goods:
            case R.id.tv_goods_num: {
                // Tracking is sent even without liveModel, with the id fields left unset.
                TrackInshopRoomList inshopRoomList = new TrackInshopRoomList();
                if (liveModel != null) {
                    inshopRoomList.live_id = liveModel.id;
                    if (liveModel.creator != null) {
                        inshopRoomList.live_uid = String.valueOf(liveModel.creator.id);
                    }
                }
                Trackers.sendTrackData(inshopRoomList);
                // A new dialog is built on every tap with goodsList as stored, null until
                // onGoodsListLoaded accepts a non-empty list; choosing an item opens its detail
                // page.
                goodsListDialog = new RoomGoodsListDialog(Objects.requireNonNull(getActivity()), goodsList);
                goodsListDialog.setOnSelectGoodsListener(new RoomGoodsListDialog.OnGoodsSelectListener() {
                    @Override
                    public void onGoodsSelected(ListBean info) {
                        GoodsDetailedActivity.actionStartActivity(getActivity(), info, false, 1);
                    }
                });
                goodsListDialog.show();
                break;
            }
            case R.id.iv_close: {
                if (getActivity() != null) {
                    // The chat input and keyboard are hidden before the activity finishes.
                    hideChat();

                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onVideoEvent(int event) {
        switch (event) {
            case 602: {
                //获取视频宽高，重设布局
                videoWidth = videoPlayer.ijkMediaPlayer.getVideoWidth();
                videoHeight = videoPlayer.ijkMediaPlayer.getVideoHeight();
                updateVideoLayout();
                coverView.setVisibility(View.GONE);
                break;
            }
            case 3:
            case 4:
            case 110:
                //重新请求直播信息
                if (presenter != null) {
                    presenter.requestLive(liveModel);
                }
                break;
            default:
                break;
        }
    }

    private void updateVideoLayout() {
        FragmentActivity activity = getActivity();
        // Does nothing until the player exists and has reported a non-zero video size, so earlier
        // layout changes are skipped.
        if (surfaceContainer == null || videoPlayer == null ||
                videoWidth == 0 || videoHeight == 0 ||
                surfaceContainer.getLayoutParams() == null ||
                activity == null) {
            return;
        }
        int widthSpecSize = ContextHolder.getScreenSize().getWidth();

        // Height is the larger of the content view height and the screen height minus the status
        // bar; e.g. screen 1920, status bar 60, content 1800 gives max(1800, 1860) = 1860.
        int heightSpecSize = Math.max(activity.findViewById(android.R.id.content).getHeight(), ContextHolder.getScreenSize().getHeight() - StatusBarUtil.getStatusBarHeight(ContextHolder.getAppContext()));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceContainer.getLayoutParams();
        params.width = widthSpecSize;
        params.height = heightSpecSize;
        // Gravity 0 clears any gravity so the container is placed at the frame's top-left with the
        // computed size.
        params.gravity = 0;
        surfaceContainer.setLayoutParams(params);

        // The container then fits the stream's own size into that area; the fitting rule is set by
        // the mode argument.
        surfaceContainer.setVideoSizeWithMode(2, widthSpecSize, heightSpecSize, videoWidth, videoHeight);
    }

    @Override
    public void onGoodsListLoaded(StoreListBean listBean) {
        // A null or empty result keeps the previous list and count on screen.
        if (listBean == null
                || listBean.getInfo() == null
                || listBean.getInfo().getList() == null
                || listBean.getInfo().getList().size() <= 0) {
            return;
        }

        goodsList = listBean.getInfo().getList();

        goodsNumText.setText(String.valueOf(goodsList.size()));
    }

    @Override
    public void onDialogLiveLoaded(final DialogLiveBean liveBean) {
        if (liveBean == null) {
            return;
        }

        // The button event shows a 50 dp icon that opens its dialog URL, with the seller id
        // appended, on every tap, and starts an animation kept for cancellation in onDestroy.
        if (null != liveBean.getButton_event() && liveBean.getButton_event().isPop()) {
            dialogImage.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(liveBean.getButton_event().getButton_icon(), dialogImage, R.drawable.rc_grid_image_default, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50));

            dialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.openLink(getContext(), appendSellerId
                                    (liveBean.getButton_event().getDialog_url()),
                            null, liveBean.getButton_event().getType() == 1, 0);
                }
            });
            popAnimator = AnimatorHelper.animate(dialogImage);
        }

        // The pop event opens at most once per id and shop, through the preference check in
        // showPopDialog.
        if (null != liveBean.getPop_event() && liveBean.getPop_event().isPop()) {
            showPopDialog(liveBean.getPop_event().getDialog_url(), liveBean.getPop_event().getId(), liveBean.getPop_event().getType() == 1);
        }
    }


    private void showPopDialog(final String url, final String id, boolean type) {
        // The flag key joins the id and the shop id, or 0 without a shop; e.g. id "12" and shop
        // 345 give ROOM_DIALOG_LIVE_12345. It defaults to true, meaning not yet shown.
        Preferences.BooleanPreference tag = Preferences.booleanPreference("ROOM_DIALOG_LIVE_" + id + (shopInfo != null ? shopInfo.getShop_id() : 0), true);

        if (tag.get()) {
            // The flag is cleared before the paused check, so a popup arriving while paused is not
            // offered again later.
            tag.set(false);

            if (paused) {
                return;
            }

            String s = appendSellerId(url);
            WebActivity.openLink(getContext(), s, null, type, 0);
        }
    }

    public String appendSellerId(String url) {
        // Null or empty URLs come back unchanged; otherwise seller_id is added with & when a query
        // already exists, e.g. /p?a=1 becomes /p?a=1&seller_id=345 and /p becomes
        // /p?seller_id=345. Needs shopInfo for the id.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url.concat("&").concat("seller_id=").concat(shopInfo.getShop_id() + "");

            } else {
                url = url.concat("?").concat("seller_id=").concat(shopInfo.getShop_id() + "");
            }
        }
        return url;
    }


    @Override
    public void setShareInfo(ShareInfoList shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void onOrderDetailLoaded(OrderDetailBean detailBean) {
        // Chat is hidden for every result, including those that open no dialog.
        hideChat();

        // The order dialog opens only when the order's show status is 1 and the fragment is
        // attached; other results stop after hiding chat.
        if (detailBean != null
                && detailBean.getInfo() != null
                && getActivity() != null
                && (detailBean.getInfo().getOrder_show_status() == 1)) {
            /* - 数据打点 - BEGIN - */
            // 埋点 直播间-推送购买-去购买
            TrackInshopRoomPushBuy inshopRoomPushBuy = new TrackInshopRoomPushBuy();
            inshopRoomPushBuy.item_id = String.valueOf(detailBean.getInfo().getOrder_id()); // 订单id
            Trackers.sendTrackData(inshopRoomPushBuy);
            /* - 数据打点 - END - */

            placeOrderDialog = new PlaceorderDialog(getActivity(), detailBean.getInfo(), "1", new PlaceorderCloseListener());
            placeOrderDialog.show();
        }
    }

    @Override
    public void onPlayEnd() {
        if (getActivity() != null) {
            hideChat();

            // A confirm-only dialog; confirming finishes the activity, re-checking getActivity
            // because the fragment may have detached while the dialog was up.
            FaceshopDialog errorDialog = new FaceshopDialog(getActivity());
            errorDialog.setTitle(ContextHolder.getString(R.string.room_play_end));
            errorDialog.setConfirmButton(ContextHolder.getString(R.string.room_confirm), new FaceshopDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (null != getActivity()) {
                        getActivity().finish();
                    }
                }
            });

            errorDialog.show();
        }
    }

    /**
     * Shared by both order dialog paths; after a successful order it closes the dialog and, as
     * initData does, re-requests shop info when a positive shop id is known.
     */
    public class PlaceorderCloseListener implements PlaceorderDialog.PlaceorderListener {
        @Override
        public void onPlaceSuccess() {
            if (placeOrderDialog != null) {
                placeOrderDialog.dismiss();
            }
            if (presenter != null && shopInfo != null && shopInfo.getShop_id() > 0) {
                presenter.requestShopInfo(shopInfo.getShop_id(), 1);
            }
        }
    }
}
