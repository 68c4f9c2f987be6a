/*
 * Abstract fragment base that inflates a shared shell layout, puts the subclass layout inside its
 * FrameLayout and attaches error and progress overlays to that frame. The root view is kept in
 * rootView and reused when onCreateView runs again for the same instance. Because of that,
 * initViews and initData run only on the first creation, and later calls just detach and return
 * the cached view.
 */
package com.wellara.faceshop.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.widget.CommonExceptionView;
import com.wellara.faceshop.base.widget.CommonProgress;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected View contentView;
    private CommonExceptionView exceptionView;

    private CommonProgress progressView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once per fragment instance; later calls skip straight to detaching the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_fragment_layout, container, false);

            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.base_fragment_flyt);
            // Inflated with no parent, so explicit MATCH_PARENT params are given when adding it to
            // the frame.
            contentView = inflater.inflate(getLayoutId(), null);
            frameLayout.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            exceptionView = new CommonExceptionView(getContext());
            exceptionView.setRootView(frameLayout);

            progressView = new CommonProgress(getContext());
            progressView.setRootView(frameLayout);

            // Receives the shell root, not contentView, so lookups search the whole shell.
            initViews(rootView);
            initData();
        }
        // 复用的view已有父布局时先移除，避免重复add
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 显示异常信息
     */
    public void showExceptionView(String msg) {
        exceptionView.showMessage(msg);
    }

    /**
     * 显示默认提示
     */
    public void showDefaultException() {
        // Passes a null message, leaving the default text to CommonExceptionView.
        showExceptionView(null);
    }

    /**
     * 隐藏异常提示
     */
    public void hideExceptionView() {
        exceptionView.hide();
    }

    /**
     * 获取layout的ID
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void initData();

    public void showProgress() {
        progressView.show();
    }

    public void hideProgress() {
        progressView.hide();
    }
}
