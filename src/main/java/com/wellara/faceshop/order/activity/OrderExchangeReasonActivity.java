/*
 * Collects an after-sale request for one order: the order arrives as a serializable intent extra,
 * its goods and amounts are shown, and the user picks a service type, picks a reason from a list
 * loaded by the presenter, types an optional description and attaches photos. Photos come from the
 * camera or the album behind a permission check, and each finished pick reaches onEventMainThread
 * as a PhotoSelectedEvent before it is added to the image adapter. Submitting sends the order id,
 * a millisecond timestamp, both chosen labels, the description and the adapter's image URLs to the
 * presenter. When the presenter calls orderRefund, the screen opens the refund detail page and
 * closes itself.
 */
package com.wellara.faceshop.order.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.network.Network;
import com.ralmevia.common.util.ImageLoader;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.order.contract.RefundReasonContract;
import com.wellara.faceshop.order.adapter.ReasonImageAdapter;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.dialog.SingleSelectDialog;
import com.wellara.faceshop.order.presenter.RefundReasonPresenter;
import com.wellara.faceshop.order.presenter.UploadPortraitPresenter;
import com.wellara.faceshop.profile.dialog.ChoosePortraitDialog;
import com.wellara.faceshop.profile.dialog.PickLocalImageDialog;
import com.wellara.faceshop.profile.event.PhotoSelectedEvent;
import com.wellara.faceshop.profile.util.ProfileImageHelper;
import com.wellara.faceshop.util.TypefaceCache;
import com.meelive.ingkee.base.ui.recycleview.SafeGridLayoutManager;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.permission.InkePermission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view of the refund-reason contract, so the presenter pushes the loaded reasons and
 * the submit outcome back through getRefundReason and orderRefund.
 */
public class OrderExchangeReasonActivity extends BaseActivity implements View.OnClickListener, RefundReasonContract.RefundReasonView, InkePermission.PermissionCallbacks {

    /**
     * Intent extra key under which callers must put an OrderInfoBean; without it initData closes
     * the screen.
     */
    public static final String ORDER = "ORDER";
    /**
     * Enforced twice: by the EditText length filter and by the remaining-characters counter.
     */
    private static final int MAX_DESC_LENGTH = 140;

    private OrderInfoBean orderInfo = null;
    private SimpleDraweeView goodsImage = null;
    private TextView goodsNameText = null;
    private TextView refundInformText = null;
    private TextView orderAmountText = null;
    private TextView shippingFeeText = null;
    private TextView refundPriceText = null;
    private TextView refundTypeText = null;
    private TextView refundReasonTitleText = null;
    private TextView refundReasonText = null;
    private Button commitButton = null;
    private RefundReasonContract.RefundReasonPresenter presenter;

    /**
     * Indices only preselect the row when a dialog reopens; the matching label strings are what
     * get submitted and what gate the commit button.
     */
    private int serviceTypeIndex = 0;
    private String selectedServiceType;
    private int reasonIndex = 0;
    private String selectedReason;
    private EditText descEdit = null;
    private TextView leaveNumText = null;
    private ReasonImageAdapter imageAdapter = null;

    /**
     * The chosen label itself, not its index, is sent to the presenter as the service type.
     */
    public String[] serviceTypes = {"仅退款", "退货退款", "换货"};
    //退款原因
    private ArrayList<String> refundReasons = null;

    @Override
    protected int getLayoutId() {
        return R.layout.order_exchange_reason_layout;
    }

    @Override
    protected void initView() {
        goodsImage = (SimpleDraweeView) findViewById(R.id.iv_goods_image);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        refundInformText = (TextView) findViewById(R.id.tv_goods_text);
        orderAmountText = (TextView) findViewById(R.id.tv_goods_price);
        shippingFeeText = (TextView) findViewById(R.id.tv_shipping_fee);
        refundPriceText = (TextView) findViewById(R.id.tv_refund_price);

        Typeface typeface = TypefaceCache.getInstance().load(getAssets(), "DIN-Alternate-Bold.ttf");
        orderAmountText.setTypeface(typeface);
        refundPriceText.setTypeface(typeface);

        refundTypeText = (TextView) findViewById(R.id.tv_refund_type_select);
        refundTypeText.setOnClickListener(this);
        refundReasonTitleText = (TextView) findViewById(R.id.tv_refund_reason_title);

        refundReasonText = (TextView) findViewById(R.id.tv_refund_reason_select);
        refundReasonText.setOnClickListener(this);
        leaveNumText = (TextView) findViewById(R.id.tv_leave_num);
        descEdit = (EditText) findViewById(R.id.et_desc);
        // With this filter the text can never exceed 140 characters, so the counter below always
        // has a non-negative value to show.
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESC_LENGTH)});
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, for example 25 typed characters give 140 - 25 = 115.
                if (s.length() <= MAX_DESC_LENGTH) {
                    leaveNumText.setText(String.valueOf(MAX_DESC_LENGTH - s.length()));
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three thumbnails per row in the attached-image grid.
        SafeGridLayoutManager manager = new SafeGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        imageAdapter = new ReasonImageAdapter(this);
        // Tapping the adapter's empty slot is the only entry point to the camera/album chooser.
        imageAdapter.setSpaceClickListener(new ReasonImageAdapter.SpaceClickListener() {
            @Override
            public void onSpaceClick() {
                showPhotoChooser();
            }
        });
        // The adapter is handed its own upload presenter, so upload work for added images is
        // driven from the adapter, not from this activity.
        UploadPortraitPresenter uploadPresenter = new UploadPortraitPresenter(imageAdapter);
        imageAdapter.setPresenter(uploadPresenter);
        recyclerView.setAdapter(imageAdapter);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setupContentLayout();
        // A missing or wrong-typed extra ends the screen before EventBus registration and before
        // any presenter exists.
        if (orderInfo == null) {
            finish();
            return;
        }
        bindOrderInfo();
        // Registration must happen before a photo is picked, or the PhotoSelectedEvent posted
        // after selection is never delivered here.
        EventBus.getDefault().register(this);
        presenter = new RefundReasonPresenter(this);
        // A refund_type of 2 requests reason list 2; every other refund_type requests list 3,
        // matching the title texts chosen in bindOrderInfo.
        presenter.loadRefundReasons(orderInfo.getRefund_type() == 2 ? 2 : 3);
    }

    /**
     * Leaves orderInfo null when there is no intent, no extra or an object of another type.
     */
    private void setupContentLayout() {
        if (getIntent() != null) {
            Serializable s = getIntent().getSerializableExtra(ORDER);
            if (s != null && (s instanceof OrderInfoBean)) {
                orderInfo = (OrderInfoBean) s;
            }
        }
    }

    private void bindOrderInfo() {
        ImageLoader.loadAvatar(orderInfo.getGoods_thumb(), goodsImage, R.drawable.empty_portrait);
        goodsNameText.setText(orderInfo.getGoods_name());
        // Amounts are shown as received from the bean, with only a currency sign prepended.
        orderAmountText.setText("¥".concat(orderInfo.getOrder_amount()));
        refundPriceText.setText("¥".concat(orderInfo.getGoods_amount()));

        // The postage line keeps its layout text when the shipping fee is empty or null.
        if (!TextUtils.isEmpty(orderInfo.getShipping_fee())) {
            shippingFeeText.setText("（".concat(ContextHolder.getString(R.string.order_refund_postage)).concat(orderInfo.getShipping_fee()).concat("）"));
        }

        if (!TextUtils.isEmpty(orderInfo.getRefund_inform())) {
            refundInformText.setVisibility(View.VISIBLE);
            refundInformText.setText(orderInfo.getRefund_inform());
        } else {
            refundInformText.setVisibility(View.GONE);
        }

        // The same value 2 that picks the reason list also switches all titles to the exchange
        // wording.
        if (orderInfo.getRefund_type() == 2) {
            showExchangeTexts();
        } else {
            showCustomerTexts();
        }
    }

    private void showExchangeTexts() {
        setHeaderTitle(getString(R.string.order_refund_exchange_title));
        refundReasonText.setText(getString(R.string.order_status_tobe_exchange_reason_select_title));
        refundReasonTitleText.setText(getString(R.string.order_status_tobe_exchange_reason_request_title));
    }

    private void showCustomerTexts() {
        setHeaderTitle(getString(R.string.order_refund_customer_title));
        refundReasonText.setText(getString(R.string.order_status_tobe_customer_reason_select_title));
        refundReasonTitleText.setText(getString(R.string.order_status_tobe_customer_reason_request_title));
    }

    @Override
    public void onClick(View v) {
        // Each dialog listener writes its selection into fields and then recomputes the commit
        // button state.
        switch (v.getId()) {
            case R.id.btn_commit:
                submitRefund();
                break;
            case R.id.tv_refund_reason_select:
                // Taps are ignored until getRefundReason has delivered a non-empty list.
                if (CollectionUtils.isEmpty(refundReasons)) {
                    return;
                }
                // The dialog opens on the last chosen reason, row 0 the first time.
                final SingleSelectDialog reasonDialog = new SingleSelectDialog(this, refundReasons, reasonIndex);
                reasonDialog.setOnCancelClickListener(new SingleSelectDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        if (reasonDialog.isShowing()) {
                            reasonDialog.dismiss();
                        }
                    }
                });
                reasonDialog.setOnCompleteClickListener(new SingleSelectDialog.OnCompleteClickListener() {
                    @Override
                    public void onComplete(int index, String name) {
                        if (reasonDialog.isShowing()) {
                            reasonDialog.dismiss();
                        }
                        // Index, label and displayed text are updated together so a reopened
                        // dialog and a later submit agree.
                        reasonIndex = index;
                        selectedReason = name;
                        refundReasonText.setText(name);
                        updateCommitButton();
                    }
                });
                reasonDialog.show();
                break;
            case R.id.tv_refund_type_select:
                // A new list is built on every tap, so the dialog always works on a copy of
                // serviceTypes.
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(serviceTypes));
                final SingleSelectDialog dialog = new SingleSelectDialog(this, arrayList, serviceTypeIndex);
                dialog.setOnCancelClickListener(new SingleSelectDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnCompleteClickListener(new SingleSelectDialog.OnCompleteClickListener() {
                    @Override
                    public void onComplete(int index, String name) {
                        // Unlike the reason dialog, state is updated before dismissing; the result
                        // is the same.
                        serviceTypeIndex = index;
                        selectedServiceType = name;
                        refundTypeText.setText(name);
                        updateCommitButton();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * 申请退款
     */
    private void submitRefund() {
        // Both selections are checked again here, even though the commit button is only enabled
        // when both exist.
        if (TextUtils.isEmpty(selectedServiceType)) {
            ToastUtil.show(getString(R.string.order_refund_tips));
            return;
        }

        if (TextUtils.isEmpty(selectedReason)) {
            ToastUtil.show(getString(R.string.order_refund_tips));
            return;
        }
        // The free-text description is trimmed and may be empty.
        String reason = descEdit.getText().toString().trim();
        String[] arr = imageAdapter.getImageUrls();
        if (presenter != null) {
            // The current time in milliseconds is passed as a string alongside the order id.
            presenter.submitRefundRequest(orderInfo.getOrder_id(), String.valueOf(System.currentTimeMillis()), selectedServiceType, selectedReason, reason, arr);
        }
    }


    /**
     * MAIN thread mode lets this handler touch the adapter directly, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhotoSelectedEvent event) {
        // Events with no path are dropped silently; a missing network or a missing file shows a
        // toast instead.
        if (event == null || TextUtils.isEmpty(event.path)) {
            return;
        }
        // Checked before the file so no image is added when the network is down.
        if (!Network.isNetworkAvailable(this)) {
            ToastUtil.show(ContextHolder.getString(R.string.network_no_avaliable_check));
            return;
        }
        File file = new File(event.path);
        if (!file.exists()) {
            ToastUtil.show(ContextHolder.getString(R.string.pic_not_exist));
            return;
        }

        // Only paths that passed all three checks reach the adapter.
        imageAdapter.addImage(event.path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each option dismisses the dialog after starting its action, so a permission prompt or picker
     * appears with the chooser already gone.
     */
    private void showPhotoChooser() {
        final ChoosePortraitDialog dialog = new ChoosePortraitDialog(this, R.style.MyDialog);
        dialog.setCancelable(true);
        dialog.setTakePhotoText("拍照");
        dialog.setChooseAlbumText("从相册选择");
        dialog.setCancelText("取消");
        dialog.setTakePhotoListener(new ChoosePortraitDialog.TakePhotoListener() {
            @Override
            public void onTakePhoto() {
                startCamera();
                dialog.dismiss();
            }
        });
        dialog.setChooseAlbumListener(new ChoosePortraitDialog.ChooseAlbumListener() {
            @Override
            public void onChooseAlbum() {
                startAlbumPick();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new ChoosePortraitDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry stops here; an empty grantResults array leaves isGranted true, and the
        // start method then checks permissions again itself.
        boolean isGranted = true;
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        if (!isGranted) {
            return;
        }

        // Request codes 1001 and 1002 are the ones issued by startCamera and startAlbumPick, so a
        // granted request resumes the action that asked for it.
        if (requestCode == 1001) {
            startCamera();
        } else if (requestCode == 1002) {
            startAlbumPick();
        }
    }

    /**
     * Asks for the helper's required permissions under code 1001 if any are missing; otherwise
     * opens the camera with request code 2035, which onActivityResult handles.
     */
    private void startCamera() {
        if (!InkePermission.hasPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS)) {
            InkePermission.requestPermissions(this, "需要获取此设备", 1001, ProfileImageHelper.REQUIRED_PERMISSIONS);
        } else {
            ProfileImageHelper.startCamera(this, 2035);
        }
    }

    /**
     * Same permission gate as the camera, under code 1002, before showing the local image picker.
     */
    private void startAlbumPick() {
        if (!InkePermission.hasPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS)) {
            InkePermission.requestPermissions(this, "需要获取此设备", 1002, ProfileImageHelper.REQUIRED_PERMISSIONS);
        } else {
            PickLocalImageDialog dialog = new PickLocalImageDialog(this);
            // Request code 2036 is handed to the picker dialog.
            dialog.setRequestCode(2036);
            dialog.show();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // do nothing
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the camera request code is handled here; a cancelled or failed capture returns
        // without posting anything.
        if (requestCode == 2035) {
            if (resultCode != RESULT_OK) {
                return;
            }

            // The image URI comes from the helper rather than from the result intent.
            Uri picUri = ProfileImageHelper.getPendingImageUri();
            if (picUri != null) {
                // The helper posts the picked image through a main-looper handler, and the
                // resulting PhotoSelectedEvent reaches onEventMainThread.
                ProfileImageHelper.postPickedImageEvent(this, picUri, new Handler(Looper.getMainLooper()), 3);
            }
        }

    }

    @Override
    public void getRefundReason(ArrayList<String> reasons) {
        // Stored as given; until this runs, the reason selector does nothing.
        refundReasons = reasons;
    }

    @Override
    public void orderRefund() {
        Intent intent = new Intent(this, OrderRefundDetailActivity.class);
        // The detail screen receives the same order under the OrderInfoBean class name as key, and
        // this screen finishes so Back skips the form.
        intent.putExtra(OrderInfoBean.class.getName(), orderInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void setPresenter(RefundReasonContract.RefundReasonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Enabled only while both the service type and the reason are non-empty; it is called after
     * each dialog selection.
     */
    private void updateCommitButton() {
        if (!TextUtils.isEmpty(selectedServiceType) && !TextUtils.isEmpty(selectedReason)) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }
}
