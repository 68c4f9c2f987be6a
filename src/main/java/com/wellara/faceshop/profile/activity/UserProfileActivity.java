/*
 * Shows the current user's avatar, nickname and numeric id, and lets the user edit them. These
 * fields are reloaded from UserManager on every resume. The nickname row opens
 * EditNicknameActivity. The avatar row opens a dialog to take a photo or pick a local image, and
 * each path first passes a runtime-permission check. A selected image path arrives as a
 * PhotoSelectedEvent on the EventBus and is uploaded by the presenter. The presenter then calls
 * setNewPortrait, which saves the returned URL to the profile and refreshes the screen through
 * onResume.
 */
package com.wellara.faceshop.profile.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.network.Network;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.profile.contract.PortraitContract;
import com.wellara.faceshop.profile.dialog.ChoosePortraitDialog;
import com.wellara.faceshop.profile.dialog.PickLocalImageDialog;
import com.wellara.faceshop.profile.event.PhotoSelectedEvent;
import com.wellara.faceshop.profile.model.UploadPortraitModel;
import com.wellara.faceshop.profile.presenter.PortraitPresenterImpl;
import com.wellara.faceshop.profile.util.ProfileImageHelper;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.permission.InkePermission;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener, PortraitContract.PortraitView, InkePermission.PermissionCallbacks {

    /**
     * Receives a new PortraitPresenterImpl on each initData call, and can also be replaced through
     * setPresenter. Camera and upload requests go through it.
     */
    private PortraitContract.PortraitPresenter presenter;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView uidView;

    @Override
    public void setPresenter(PortraitContract.PortraitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for PhotoSelectedEvent. The matching unregister in onDestroy makes the bus
        // release this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        this.avatarView = (SimpleDraweeView) findViewById(R.id.into_edit_portrait_sdv);
        RelativeLayout editPortraitRelativeLayout = (RelativeLayout) findViewById(R.id.edit_portrait_layout);
        RelativeLayout editNicknameRelativeLayout = (RelativeLayout) findViewById(R.id.edit_nickname_layout);
        this.nicknameView = (TextView) findViewById(R.id.nickname_tv);
        this.uidView = (TextView) findViewById(R.id.my_uid_tv);

        editPortraitRelativeLayout.setOnClickListener(this);
        editNicknameRelativeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setHeaderTitle("编辑资料");
        presenter = new PortraitPresenterImpl(this);
        if (UserManager.getSingleton().isLoggedIn()) {
            UserModel userModel = UserManager.getSingleton().getCurrentUser();
            if (userModel == null) {
                return;
            }

            // Null fields are skipped, so those views keep what they already showed.
            if (userModel.portrait != null) {
                avatarView.setImageURI(userModel.portrait);
            }

            if (userModel.nick != null) {
                nicknameView.setText(userModel.nick);
            }

            uidView.setText(String.format("%d", userModel.id));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile fields whenever the screen returns to the foreground. For example, a
        // nickname saved in EditNicknameActivity appears once that screen finishes.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_portrait_layout:
                setupContentLayout();
                break;
            case R.id.edit_nickname_layout:
                // No result is awaited here. The new nickname is picked up by onResume when this
                // screen comes back.
                startActivity(new Intent(this, EditNicknameActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 2035 is the request code that pickLocalImage gives PickLocalImageDialog. Any other code,
        // a cancelled pick, or a missing pending URI is ignored.
        if (requestCode == 2035 && resultCode == RESULT_OK) {
            if (ProfileImageHelper.getPendingImageUri() != null) {
                ProfileImageHelper.showPickedImage(this, ProfileImageHelper.getPendingImageUri(), new Handler(Looper.getMainLooper()), 3);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If any permission was denied, nothing is started. The user must tap again to be asked
        // again.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // 1002 is the code pickLocalImage uses when it asks for permissions. Once granted, it
        // retries and now passes its permission check.
        if (requestCode == 1001) {
            presenter.openCamera(this);
        } else if (requestCode == 1002) {
            pickLocalImage();
        }
    }

    /**
     * Builds the avatar source dialog. Each button starts its action and then dismisses the
     * dialog, and setCancelable also lets the back key close it.
     */
    private void setupContentLayout() {
        final ChoosePortraitDialog dialog = new ChoosePortraitDialog(this, R.style.MyDialog);
        dialog.setCancelable(true);
        dialog.setTakePhotoText("拍照");
        dialog.setChooseAlbumText("从相册选择");
        dialog.setCancelText("取消");
        //拍照按钮点击事件
        dialog.setTakePhotoListener(new ChoosePortraitDialog.TakePhotoListener() {
            @Override
            public void onTakePhoto() {
                presenter.openCamera(UserProfileActivity.this);
                dialog.dismiss();
            }
        });
        //选择相册按钮点击事件
        dialog.setChooseAlbumListener(new ChoosePortraitDialog.ChooseAlbumListener() {
            @Override
            public void onChooseAlbum() {
                pickLocalImage();
                dialog.dismiss();
            }
        });
        //取消按钮点击事件
        dialog.setCancelListener(new ChoosePortraitDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void pickLocalImage() {
        // Without the permissions, the picker dialog is not shown. It is opened later from
        // onRequestPermissionsResult under code 1002.
        if (!InkePermission.hasPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS)) {
            InkePermission.requestPermissions(this, "需要获取此设备", 1002, ProfileImageHelper.REQUIRED_PERMISSIONS);
        } else {
            PickLocalImageDialog localImageDialog = new PickLocalImageDialog(this);
            localImageDialog.setRequestCode(2035);
            localImageDialog.show();
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the toasts and the presenter call run there
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhotoSelectedEvent event) {
        // A null event or an empty path is dropped silently. The network and file checks below
        // report their failures with a toast.
        if (event != null && !TextUtils.isEmpty(event.path)) {
            if (!Network.isNetworkAvailable(this)) {
                ToastUtil.show(ContextHolder.getString(R.string.network_no_avaliable_check));
                return;
            }
            File file = new File(event.path);
            if (!file.exists()) {
                ToastUtil.show(ContextHolder.getString(R.string.pic_not_exist));
                return;
            }
            presenter.uploadPortrait(event.path);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void setNewPortrait(UploadPortraitModel uploadPortraitModel) {
        // A null upload result leaves the profile unchanged.
        if (uploadPortraitModel == null) {
            return;
        }
        String newPortrait = uploadPortraitModel.url;
        UserModel userModel = UserManager.getSingleton().getCurrentUser();
        if (userModel != null) {
            // Keeps the nickname and gender, and replaces only the portrait with the uploaded URL.
            ProfileImageHelper.updateUserProfile(userModel.nick, userModel.gender, newPortrait, 2033,
                    new ProfileImageHelper.ProfileUpdateCallback() {
                        @Override
                        public void onComplete() {
                            // Calls onResume directly so initData reruns and the new avatar is
                            // shown.
                            UserProfileActivity.this.onResume();
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_layout;
    }
}
