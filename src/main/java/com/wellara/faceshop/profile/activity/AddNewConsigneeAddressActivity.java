/*
 * Form for adding or editing one consignee address. The mode and the item being edited come from
 * intent extras read before super.onCreate, so they are ready when initView and initData run. A
 * TextWatcher on the three inputs and the region label enables the commit button only when all are
 * filled and a region is chosen. The region dialog stores both list indices and names, and
 * submitAddress validates the input, fills a ConsigneeAddressListItemModel and hands it to the
 * presenter. The presenter reports success through optComplete, which shows a toast and closes the
 * page.
 */
package com.wellara.faceshop.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.login.areacode.PhoneLengthUtils;
import com.wellara.faceshop.profile.contract.AddressContract;
import com.wellara.faceshop.profile.dialog.RegionSelectorDialog;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressOneItemModel;
import com.wellara.faceshop.profile.presenter.AddressEditPresenterImpl;
import com.wellara.faceshop.store.region.RegionManager;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc:添加或者修改收货地址页
 */

public class AddNewConsigneeAddressActivity extends BaseActivity implements View.OnClickListener, AddressContract.AddressEditView {
    /**
     * Intent extra key: true opens the form in edit mode and expects the model under
     * "consignee_address_list_item_model".
     */
    public static final String UPDATE_ADDRESS = "update_address";
    /**
     * Intent extra key: true when the user has no address yet, which hides the default option and
     * makes the new address the default.
     */
    public static final String SET_FIRST_ADDRESS = "set_first_address";
    private static final String TAG = "AddNewAddressActivity";
    private EditText nameEdit;//姓名
    private EditText mobileEdit;//电话号
    private EditText addressEdit;//详细地址
    private TextView regionView;//所在地区
    private CheckBox defaultCheckBox;//设置默认checkBox
    private Button commitButton;//提交按钮
    private AddressContract.AddressEditPresenter presenter;//控制器
    /**
     * Chooses the header title, whether the fields are prefilled, and whether submit saves a new
     * address or sends the edited one.
     */
    private boolean isUpdate = false;//是否为编辑，默认不是的

    private View defaultLine;  //用于控制  设置为  默认地址 不显示时 ，设置视图线

    private RelativeLayout defaultLayout;           //用于控制  设置为  默认地址 不显示

    private boolean isFirstAddress; //是否为添加的第一个地址
    /**
     * Holds the item being edited; on a new address it stays null until submitAddress creates it.
     */
    private ConsigneeAddressListItemModel editModel;//用于编辑信息的Item

    private String provinceName;//省份名称
    private String cityName;//城市名称

    /**
     * Indices into RegionManager's province and city lists, used to open the region dialog on the
     * current choice; they stay 0 until a region is chosen or an edit is loaded.
     */
    private int provinceId;//省份索引
    private int cityId;//城市索引

    //输入框的监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The button is enabled only when name, mobile and detailed address are non-blank
            // after trimming and the region label no longer reads "请选择". For example, name "Li",
            // mobile filled, address filled and region still "请选择" keeps it grey and disabled.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) || TextUtils.isEmpty(mobileEdit.getText()
                    .toString().trim()) || TextUtils.isEmpty(addressEdit.getText().toString().trim()) || ("请选择").equals(regionView.getText().toString())) {
                commitButton.setBackground(getResources().getDrawable(R.drawable.shape_d8d8d8_radius_30));
                commitButton.setEnabled(false);
            } else {
                commitButton.setBackground(getResources().getDrawable(R.drawable.shape_gradual_radius_30));
                commitButton.setEnabled(true);
            }
        }
    };

    @Override
    public void setPresenter(AddressContract.AddressEditPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 重写父类onCreate()方法，在父类的onCreate()之前，就将必要的信息拿到
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags default to false, so a bare intent opens an empty form for a new address.
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra(UPDATE_ADDRESS, false);
        isFirstAddress = intent.getBooleanExtra(SET_FIRST_ADDRESS, false);
        if (isUpdate) {
            Serializable e = intent.getSerializableExtra("consignee_address_list_item_model");

            if (e != null) {
               editModel = (ConsigneeAddressListItemModel) e;
            }
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.add_new_consignee_address_layout;
    }

    @Override
    protected void initView() {
        RelativeLayout regionRL = (RelativeLayout) findViewById(R.id.address_region_rl);
        nameEdit = (EditText) findViewById(R.id.consignee_name_et);
        mobileEdit = (EditText) findViewById(R.id.consignee_mobile_et);
        addressEdit = (EditText) findViewById(R.id.detialed_address_et);
        regionView = (TextView) findViewById(R.id.region_tv);
        defaultCheckBox = (CheckBox) findViewById(R.id.set_default_address_cb);

        commitButton = (Button) findViewById(R.id.commit_btn);
        commitButton.setBackground(getResources().getDrawable(R.drawable.shape_d8d8d8_radius_30));
        // Edit mode starts enabled. The setText calls further down also fire the watcher, so the
        // final state comes from the watcher anyway.
        commitButton.setEnabled(isUpdate);

        //用于控制  设置为  默认地址 不显示时 ，设置视图线
        defaultLine = findViewById(R.id.set_default_rl_line);
        //用于控制  设置为  默认地址 不显示
        defaultLayout = (RelativeLayout) findViewById(R.id.set_default_rl);

        //设置输入内容监听
        nameEdit.addTextChangedListener(textWatcher);
        mobileEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
        regionView.addTextChangedListener(textWatcher);
        //设置点击事件
        regionRL.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        //根据是新建调用还是编辑调用 设置头部文字
        if (!isUpdate) {
            setHeaderTitle("新建收货地址");
            defaultLine.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);
            // A first address gets no default choice: the row is hidden, and submitAddress counts
            // a hidden row as default.
            if (isFirstAddress) {
                //第一个添加的地址直接作为默认地址，隐藏默认选项
                setupContentLayout();
            }
        } else {
            setHeaderTitle("编辑收货地址");

            // Prefilled values are cut to 16, 11 and 100 characters with the cursor placed at the
            // end. For example, a 20-character consignee shows only its first 16, and those 16 are
            // what gets resubmitted.
            if (editModel.consignee.length()>16){
                String temp = editModel.consignee.substring(0,16);
                nameEdit.setText(temp);
                nameEdit.setSelection(temp.length());
            }else{
                nameEdit.setText(editModel.consignee);
                nameEdit.setSelection(editModel.consignee.length());
            }

            if (editModel.mobile.length()>11){
                String temp = editModel.mobile.substring(0,11);
                mobileEdit.setText(temp);
                mobileEdit.setSelection(temp.length());
            }else{
                mobileEdit.setText(editModel.mobile);
                mobileEdit.setSelection(editModel.mobile.length());
            }

            if (editModel.address.length()>100){
                String temp = editModel.address.substring(0,100);
                addressEdit.setText(temp);
                addressEdit.setSelection(temp.length());
            }else{
                addressEdit.setText(editModel.address);
                addressEdit.setSelection(editModel.address.length());
            }

            // The region text is set last. Each earlier setText ran the watcher while the label
            // still held its placeholder, so this call is what lets the watcher enable the button.
            regionView.setTextColor(getResources().getColor(R.color.inke_color_90));
            regionView.setText(String.format("%s %s", editModel.provinceName, editModel.cityName));
            // An address that is already the default hides the option, so saving it cannot clear
            // the default flag.
            if (editModel.isDefault) setupContentLayout();
        }
    }

    private void setupContentLayout(){
        defaultLine.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The presenter is created here, and setPresenter also overwrites the field if it is
        // called.
        presenter = new AddressEditPresenterImpl(this);
        if (isUpdate) {
            provinceName = editModel.provinceName;
            cityName = editModel.cityName;
            // Indices are derived from the stored names so that the region dialog opens on the
            // saved province and city.
            provinceId = RegionManager.getInstance().getProvinceIndex(provinceName);
            cityId = RegionManager.getInstance().getCityIndex(provinceName, cityName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_region_rl:
                // The dialog starts from the current indices and reports new ones only through the
                // complete listener; cancel just dismisses it.
                final RegionSelectorDialog dialog = new RegionSelectorDialog(this, R.style.MyDialog, provinceId, cityId);
                dialog.setButtonTexts("取消", "完成");
                dialog.setOnCancelClickListener(new RegionSelectorDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                dialog.setOnCompleteClickListener(new RegionSelectorDialog.OnCompleteClickListener() {
                    @Override
                    public void onComplete(int currentProvinceIndex, int currentCityIndex) {
                        // The indices and names are kept together for the next dialog and for
                        // submit. The label change also re-runs the watcher, which may enable the
                        // button.
                        provinceId = currentProvinceIndex;
                        cityId = currentCityIndex;
                        provinceName = RegionManager.getInstance().getProvinceName(currentProvinceIndex);
                        cityName = RegionManager.getInstance().getCityName(currentProvinceIndex, currentCityIndex);
                        regionView.setTextColor(getResources().getColor(R.color.inke_color_90));
                        regionView.setText(String.format("%s %s", provinceName, cityName));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.commit_btn:
                // A second tap that ActionThrottle counts as recent within the 1000L window on
                // this button is dropped, so one tap sends one request.
                if (ActionThrottle.isRecentCall(1000L, commitButton)) {
                    return;
                }
                submitAddress();
                break;
        }
    }

    private void submitAddress() {
        // Name and phone are taken as typed, while the address is trimmed before it is checked and
        // sent.
        final String nickName = nameEdit.getText().toString();
        final String phone = mobileEdit.getText().toString();
        final String address = addressEdit.getText().toString().trim();
        // Server codes are looked up from the names. They differ from the list indices kept for
        // the dialog.
        int provinceCodeId = RegionManager.getInstance().getProvinceIdByName(provinceName);
        int cityCodeId = RegionManager.getInstance().getCityIdByName(provinceName, cityName);
        final boolean isDefault;
        // The address is non-default only when the option is visible and unticked. A hidden row
        // (first address, or already default) always means default.
        if (defaultLayout.getVisibility() == View.VISIBLE && !defaultCheckBox.isChecked()) {
            isDefault = false;
        } else isDefault = true;

        // The phone must have the length that PhoneLengthUtils gives for "+86" and start with "1";
        // otherwise a toast is shown and nothing is sent.
        if (phone.length() != PhoneLengthUtils.getPhoneLength("+86") || !phone.startsWith("1")) {
            ToastUtil.show(ContextHolder.getString(R.string.input_correct_mobile));
            return;
        }
        // Name and address may hold only CJK ideographs, spaces, ASCII letters and digits; a
        // failure stops the submit with a toast.
        if (!isValidText(nickName) || !isValidText(address)) {
            ToastUtil.show(ContextHolder.getString(R.string.input_correct_content));
            return;
        }

        // On a new address there is no model yet, so one is created and filled; in edit mode the
        // passed-in model is changed in place.
        if (editModel == null) editModel = new ConsigneeAddressListItemModel();

        editModel.userId = UserManager.getInstance().getUid();
        editModel.consignee = nickName;
        editModel.mobile = phone;
        editModel.address = address;
        editModel.provinceId = provinceCodeId;
        editModel.provinceName = provinceName;
        editModel.cityName = cityName;
        editModel.cityId = cityCodeId;
        editModel.isDefault = isDefault;
        // New address: saved through the presenter, and on success the returned info is cached in
        // RegionManager. Edit: the changed model goes to presenter.removeAddress, and on success
        // that model itself is cached. Either failure shows the network toast and logs the
        // message.
        if (!isUpdate) {
            presenter.saveAddress(editModel, isDefault,new ResultCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel data) {
                    // The result is cast to ConsigneeAddressOneItemModel; if it is null, nothing
                    // is cached.
                    ConsigneeAddressOneItemModel model = (ConsigneeAddressOneItemModel) data;
                    if (model != null) {
                        RegionManager.getInstance().saveAddress(model.info);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(ContextHolder.getString(R.string.net_unavailable));
                    Log.d(TAG, "ADD onFail: " + errorMsg);
                }
            });
        } else {
            presenter.removeAddress(editModel,isDefault, new ResultCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel data) {
                    RegionManager.getInstance().saveAddress(editModel);
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(ContextHolder.getString(R.string.net_unavailable));
                    Log.d(TAG, "UPDATE onFail: " + errorMsg);
                }
            });
        }
    }

    /**
     * The argument is the text under test, not a pattern. It matches only if every character is in
     * the allowed set and there is at least one. For example, "Room 5" passes, "5-2" fails on the
     * hyphen, and "" fails because of the plus sign.
     */
    private boolean isValidText(String pattern) {
        boolean isMatch;
        try {
            String input = "^[\\u4E00-\\u9FA5\\u0020A-Za-z0-9]+$";
            Pattern p = Pattern.compile(input);
            Matcher m = p.matcher(pattern);
            isMatch = m.matches();
        } catch (Exception e) {
            isMatch = false;
            e.printStackTrace();
        }
        return isMatch;
    }


    @Override
    public void optComplete() {

        if (!isUpdate) {
            ToastUtil.show("新增地址成功");
        } else {
            ToastUtil.show("更新地址成功");
        }
        finish();
    }


}
