/*
 * Bottom dialog with two linked wheels: the provinces from RegionManager and the cities of the
 * selected province. The constructor stores the starting indices. onCreate builds the views, fills
 * both wheels, and then listens for changes. Scrolling the province wheel reloads the cities and
 * resets the city index to 0. Complete reports the two indices to the listener, not the region
 * beans. Button texts must be set before the dialog is first created; the listeners are read at
 * click time.
 */
package com.wellara.faceshop.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmevia.common.address.model.RegionBean;
import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.util.wheelview.WheelView;
import com.wellara.faceshop.store.region.RegionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:省份，城市选择器。包含2个联动的滚轮
 */

public class RegionSelectorDialog extends Dialog {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private String cancelText;
    private String completeText;
    private OnCancelClickListener cancelListener;
    private OnCompleteClickListener completeListener;
    private List<RegionBean> provinces;
    private List<RegionBean> cities;
    private int selectedProvince;   // 选中的省份index
    private int selectedCity;   // 选中的城市index
    private List<String> cityNames;

    public RegionSelectorDialog(@NonNull Context context, int selectedProvince, int selectedCity) {
        // A theme id of 0 makes Dialog use the default dialog theme.
        this(context, 0, selectedProvince, selectedCity);
    }

    public RegionSelectorDialog(@NonNull Context context, int themeResId, int selectedProvince, int selectedCity) {
        super(context, themeResId);

        Window window = getWindow();
        // With zero decor padding, MATCH_PARENT width and BOTTOM gravity, the dialog spans the
        // screen edge to edge and sits at the bottom, animated with DialogAnim.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        this.selectedProvince = selectedProvince;
        this.selectedCity = selectedCity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_region_selector);
        initViews();

        loadData();

        provinceWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                updateCities(index);
                selectedProvince = index;
                // Matches updateCities, which shows the new city list at position 0.
                selectedCity = 0;   // 滚动到另一个省，默认的城市重置为0
            }
        });

        cityWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                selectedCity = index;
            }
        });
    }

    private void initViews() {
        TextView cancelTv = (TextView) findViewById(R.id.region_selector_cancel_tv);
        TextView completeTv = (TextView) findViewById(R.id.region_selector_complete_tv);
        provinceWheel = (WheelView) findViewById(R.id.province_wheelview);
        cityWheel = (WheelView) findViewById(R.id.city_wheelview);

        // The texts are applied only here, once. A null text keeps the text from the layout.
        if (cancelText != null) {
            cancelTv.setText(cancelText);
        }
        if (completeText != null) {
            completeTv.setText(completeText);
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeListener != null) {
                    // Sends indices into the province list and the current city list; the caller
                    // maps them back to regions.
                    completeListener.onComplete(selectedProvince, selectedCity);
                }
            }
        });
    }

    // 初始化省，城市列表
    private void loadData() {
        List<String> provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        provinces = new ArrayList<>();
        cities = new ArrayList<>();

        // 加载省
        for (RegionBean item : RegionManager.getInstance().getProvinces()) {
            // Copied in order, so a wheel position equals an index into provinces.
            provinces.add(item);
            provinceNames.add(item.region_name);
        }
        // 加载城市
        cities = RegionManager.getInstance().getCities(provinces.get(selectedProvince));
        for (RegionBean item : cities) {
            cityNames.add(item.region_name);
        }

        provinceWheel.setItems(provinceNames, selectedProvince);
        cityWheel.setItems(cityNames, selectedCity);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnCompleteClickListener {
        void onComplete(int selectedProvince, int selectedCity);
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnCompleteClickListener(OnCompleteClickListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setButtonTexts(String cancelText, String completeText) {
        this.cancelText = cancelText;
        this.completeText = completeText;
    }

    // 更新城市列表
    private void updateCities(int provinceIndex) {
        // cityNames is refilled in place and handed to the wheel again with position 0.
        cities.clear();
        cityNames.clear();
        cities = RegionManager.getInstance().getCities(provinces.get(provinceIndex));
        for (RegionBean item : cities) {
            cityNames.add(item.region_name);
        }
        cityWheel.setItems(cityNames, 0);
    }
}
