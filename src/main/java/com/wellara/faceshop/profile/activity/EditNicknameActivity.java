/*
 * Lets the logged-in user change their nickname. The field is prefilled from the current user, and
 * the delete icon clears it. The header's optional action validates the text and sends it through
 * ProfileImageHelper.updateUserProfile, together with the user's current gender and portrait. The
 * screen finishes only when the helper's callback reports completion.
 */
package com.wellara.faceshop.profile.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.profile.util.ProfileImageHelper;

public class EditNicknameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the new nickname. It is looked up in initView, and both initData and the save path
     * read it.
     */
    private EditText nicknameInput;

    @Override
    protected void initView() {
        setHeaderTitle("昵称");
        setOptionalText("保存");

        nicknameInput = (EditText) findViewById(R.id.new_nickname_et);
        ImageView deleteIv = (ImageView) findViewById(R.id.delete_nickname_iv);
        deleteIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (UserManager.getSingleton().isLoggedIn()) {
            UserModel userModel = UserManager.getSingleton().getCurrentUser();
            // With no user or an empty nickname, the field is left as the layout defines it.
            if (userModel == null || TextUtils.isEmpty(userModel.nick)) {
                return;
            }
            nicknameInput.setText(userModel.nick);
            // Puts the cursor after the last character. For example, a five-character nickname
            // places it at index 5.
            nicknameInput.setSelection(userModel.nick.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_nickname_iv:
                nicknameInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeaderOptionalClick() {
        super.onHeaderOptionalClick();
        setupContentLayout();
    }

    private void setupContentLayout() {
        String newNickName = nicknameInput.getText().toString();
        // Whitespace-only input such as "   " trims to empty and is rejected like an empty field.
        // Otherwise the untrimmed text is what gets saved.
        if (TextUtils.isEmpty(newNickName) || TextUtils.isEmpty(newNickName.trim())) {
            ToastUtil.show("请输入昵称");
            return;
        }
        UserModel userModel = UserManager.getSingleton().getCurrentUser();
        if (userModel == null) {
            return;
        }
        // Gender and portrait are passed through from the current user, so only the nickname
        // changes.
        ProfileImageHelper.updateUserProfile(
                newNickName, userModel.gender, userModel.portrait, 2034, new ProfileImageHelper.ProfileUpdateCallback() {
                    @Override
                    public void onComplete() {
                        EditNicknameActivity.this.finish();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_nickname_layout;
    }
}
