/*
 * Shows an error or empty-state panel with a main message, a second message and an icon, all
 * inflated from one layout into this LinearLayout. A screen first hands it a FrameLayout through
 * setRootView, which adds it there hidden; the show methods then fill in content and make it
 * visible, and hide sets it back to GONE. The setters ignore empty text and a zero image id, so
 * earlier content stays in place.
 */
package com.wellara.faceshop.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;

/**
 * 异常提示的一致品控View
 */
public class CommonExceptionView extends LinearLayout {

    private TextView messageView;
    private TextView secondaryMessageView;

    private ImageView icon;

    public CommonExceptionView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the inflated children straight into this
        // LinearLayout, so v is this view and the lookups search its new children.
        View v = LayoutInflater.from(context).inflate(R.layout.base_exception_layout, this);
        messageView = (TextView) v.findViewById(R.id.base_exception_tv);
        icon = (ImageView) v.findViewById(R.id.base_exception_iv);
        secondaryMessageView = (TextView)v.findViewById(R.id.base_exception_second_tv);

    }

    /**
     * 设置异常Message
     *
     * @param baseExceptionMessage
     */
    public void setText(String baseExceptionMessage) {
        // Null or empty text leaves the previous message in place; show() relies on this to
        // redisplay the last message.
        if (!TextUtils.isEmpty(baseExceptionMessage)) {
            messageView.setText(baseExceptionMessage);
        }

    }

    public void setSecondText(String secondText){
        if(!TextUtils.isEmpty(secondText)){
            secondaryMessageView.setText(secondText);
        }
    }

    /**
     * 设置显示的图片
     *
     * @param resId
     */
    public void setImageResource(int resId) {
        // A zero id is taken as no image, so the current icon is kept.
        if (resId != 0) {
            icon.setImageResource(resId);
        }
    }

    /**
     * 设置根View  将本View添加到根View中去
     *
     * @param rootView
     */
    public void setRootView(FrameLayout rootView) {
        if (rootView != null) {
            // Removing first lets setRootView be called again with the same root without adding
            // this view twice.
            rootView.removeView(this);
            rootView.addView(this);
            // The panel starts hidden and appears only once a show method is called.
            setVisibility(View.GONE);
        }
    }

    /**
     * 显示Message
     * @param message
     */
    public void showMessage(String message){
        setText(message);
        // Visibility is touched only when the view is GONE or INVISIBLE; if it is already visible,
        // only the text changes.
        if(getVisibility() == View.GONE || getVisibility() == View.INVISIBLE){
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示Message和Image
     */
    public void showMessageWithImage(String message, int imgRes){
        setText(message);
        if(getVisibility() == View.GONE || getVisibility() == View.INVISIBLE){
            setVisibility(View.VISIBLE);
        }

        // The image is set after the view is made visible, and a zero imgRes keeps the old icon.
        setImageResource(imgRes);
    }

    /**
     * 显示第二行文字信息
     * @param message
     */
    public void showSecondText(String message){
        // Only the text changes here, so the second line shows only while the panel is visible.
        setSecondText(message);
    }

    public void show() {
        // Passing null keeps whatever message was set last.
        showMessage(null);
    }

    public void hide() {
        // Only a VISIBLE view is hidden, so an INVISIBLE panel stays INVISIBLE instead of becoming
        // GONE.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }

    }
}
