/*
 * Shows a loading spinner from a shared layout that attaches to a FrameLayout the same way the
 * exception panel does: added hidden, then switched between VISIBLE and GONE by show and hide.
 */
package com.wellara.faceshop.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.wellara.faceshop.R;

/**
 * 一致的进度条View
 */
public class CommonProgress extends LinearLayout {

    private ProgressBar progressBar;

    public CommonProgress(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent puts the layout's children directly inside this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.common_progress_layout, this);
        progressBar = (ProgressBar) view.findViewById(R.id.common_progress);

    }

    public void setRootView(FrameLayout rootView){
        if(rootView != null){
            // Remove-then-add means a repeated call with the same root adds this view only once,
            // and it is hidden again.
            rootView.removeView(this);
            rootView.addView(this);
            setVisibility(View.GONE);
        }
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(View.GONE);
    }


}
