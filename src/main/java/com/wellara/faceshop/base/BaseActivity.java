/*
 * Abstract activity base that gives every screen the same frame: a header bar with a back icon, a
 * title and optional right-hand text, stacked above a FrameLayout that holds the subclass layout
 * together with shared error and progress overlays. onCreate prepares the window first (no title,
 * white status bar colour, light status bar flag on API 23+, optional enter transition), then
 * builds and sets the layout, then calls initView and initData in that order. Both hooks can
 * therefore rely on contentView and the header already existing. finish plays the matching exit
 * transition, and helpers report notch or status bar height.
 */
package com.wellara.faceshop.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.base.widget.CommonExceptionView;
import com.wellara.faceshop.base.widget.CommonProgress;
import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.meelive.ingkee.base.ui.statusbar.StatusBarHelper;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private View headerView;
    protected View contentView;
    private TextView titleTextView;
    private TextView optionalTextView;
    private ImageView backImageView;

    private CommonExceptionView exceptionView;
    private CommonProgress progressView;

    /**
     * Shared by the back icon and the optional text and dispatched by view id; the back icon goes
     * through finish, so the exit transition still plays.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.common_header_back_iv) {
                finish();
            } else if (id == R.id.common_header_optional_tv) {
                onHeaderOptionalClick();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this comes
        // before setupContentLayout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.white));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so this is the only system UI
            // flag on after onCreate; the API check is needed because the flag exists only from
            // API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (isWindowAnimEnabled()) {
            initWindowEnterAnim();
        }
        // Must run before initView and initData, since subclasses look up their views in
        // contentView there.
        setupContentLayout();

        initView();
        initData();
    }

    /**
     * 初始化头部布局
     */
    private void setupContentLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);

        FrameLayout fragmentRootView = new FrameLayout(this);
        fragmentRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentRootView.setBackgroundColor(getFrameLayoutBg());

        // Inflated with no parent, so the XML root's layout_* attributes are not applied; the
        // FrameLayout's addView gives it default params instead.
        contentView = inflater.inflate(getLayoutId(), null);
        fragmentRootView.addView(contentView);

        // Both overlays attach to the same frame as the content, so they can cover the subclass
        // layout but never the header, which lives outside the frame.
        exceptionView = new CommonExceptionView(this);
        exceptionView.setRootView(fragmentRootView);

        progressView = new CommonProgress(this);
        progressView.setRootView(fragmentRootView);

        // 加载header布局
        headerView = inflater.inflate(R.layout.common_header_layout, null);
        titleTextView = headerView.findViewById(R.id.common_header_main_tv);
        optionalTextView = headerView.findViewById(R.id.common_header_optional_tv);
        optionalTextView.setOnClickListener(headerClickListener);
        backImageView = headerView.findViewById(R.id.common_header_back_iv);
        backImageView.setOnClickListener(headerClickListener);
        // Header height is fixed at 50 dp converted to pixels, whatever the header XML declares.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50.0F)));

        // wrap frameLayout with header
        setContentView(wrapWithHeader(fragmentRootView));
    }

    /**
     * 包裹到header布局
     */
    private View wrapWithHeader(View view) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header is added first so it sits on top; the frame, with MATCH_PARENT height, then fills
        // the space left below it.
        linearLayout.addView(headerView);
        linearLayout.addView(view);

        return linearLayout;
    }

    /**
     * 弹出异常消息
     */
    public void showExceptionView(String msg) {
        exceptionView.showMessage(msg);
    }

    public void showExceptionView(String msg, int img) {
        exceptionView.showMessageWithImage(msg, img);
    }

    public void showSecondText(String msg) {
        exceptionView.showSecondText(msg);
    }

    /**
     * 弹出默认的异常消息提示
     */
    public void showExceptionView() {
        showExceptionView(null);
    }

    /**
     * 隐藏异常信息
     */
    public void hideExceptionView() {
        exceptionView.hide();
    }

    /**
     * 子类可以调用此方法隐藏通用头部
     */
    protected void hideHeader() {
        // With the header GONE, the frame takes the whole height of the wrapper.
        headerView.setVisibility(View.GONE);
    }

    /**
     * 设置header中间标题
     */
    protected void setHeaderTitle(String title) {
        // A null title leaves the current text in place, while an empty string clears it.
        if (title != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置标题右上角按钮
     */
    protected void setOptionalText(String text) {
        optionalTextView.setVisibility(View.VISIBLE);
        optionalTextView.setText(text);
    }

    /**
     * 隐藏返回按钮
     */
    protected void hideBackButton() {
        this.backImageView.setVisibility(View.GONE);
        // The back area has a text view besides the icon, so both are hidden together.
        headerView.findViewById(R.id.common_header_back_tv).setVisibility(View.GONE);
    }


    /**
     * 右上角按钮的点击事件，有需求的子类可以去重写
     */
    protected void onHeaderOptionalClick() {
    }

    /**
     * set the content layout for Activity.
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * find views and init view listeners after setup layout
     */
    protected abstract void initView();

    /**
     * 初始化数据方法
     */
    protected abstract void initData();

    /**
     * 默认启用滑动向后退功能
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * 默认启用过渡动画
     */
    protected boolean isWindowAnimEnabled() {
        // Read both in onCreate and in finish, so one override turns the enter and exit
        // transitions off together.
        return true;
    }

    public void initWindowEnterAnim() {
        // The new screen slides in from the right while the one below it keeps the empty
        // animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    public void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is overridden right after super.finish(), which is when Android
        // applies it to the closing activity.
        if (isWindowAnimEnabled()) {
            initWindowExitAnim();
        }
    }

    /**
     * 让布局延伸到状态栏下方
     */
    protected void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // These flags let content draw under the status bar; because they replace the whole
            // flag set, the light flag from onCreate is dropped here and
            // StatusBarUtil.setLightMode is called afterwards.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatusBarUtil.setLightMode(true, this);
    }

    /**
     * 获取刘海高度
     */
    protected int getNotchHeight() {
        // From API 28 the cutout's top inset is used; below that the status bar height is returned
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getNotchParams();

        }
        return StatusBarUtil.getStatusBarHeight((Context) this);
    }

    /**
     * 获取刘海高度
     */
    @TargetApi(28)
    public int getNotchParams() {
        // getRootWindowInsets returns null until the decor view is attached to a window, so this
        // must be called after the window is attached, not during onCreate.
        DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
        // 没有刘海时系统返回null
        if (displayCutout == null) {
            Log.e("TAG", "不是刘海屏");
            return 0;
        }
        // The inset and bounding-rect logging is diagnostic only; the return value depends on the
        // top inset alone.
        Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
        Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
        Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
        Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            Log.e("TAG", "不是刘海屏");
        } else {
            Log.e("TAG", "刘海屏数量:" + rects.size());
            for (Rect rect : rects) {
                Log.e("TAG", "刘海屏区域：" + rect);
            }
        }
        // Only the top safe inset is returned, so a cutout on a side edge can still yield 0 here.
        return displayCutout.getSafeInsetTop();
    }

    public int getFrameLayoutBg() {
        // Background of the content frame; subclasses override this to change it.
        return Color.WHITE;
    }

    public void showProgress() {
        progressView.show();
    }

    public void hideProgress() {
        progressView.hide();
    }

}
