/*
 * EditText that can show a clear icon on its right while it has focus and holds text, and clears
 * the text when that area is touched. The feature is off until setShowClear(true), and setEnabled
 * switches it on or off to match. A TextWatcher and onFocusChanged both call updateClearIcon or
 * hideClearIcon, which set or remove the right compound drawable. onTouchEvent checks that this
 * drawable is present before it clears the text. setMaxLength replaces the input filters with a
 * single length limit.
 */
package com.wellara.faceshop.login.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.wellara.faceshop.R;

/**
 * Description : 带删除按钮的输入框
 */
public class InkeEditText extends EditText {

    private boolean showClear = false;

    private Drawable clearIcon;

    public InkeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, clearIcon and the watcher are left unset.
        if (isInEditMode()) {
            return;
        }
        clearIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_cancel);

        clearWatcher = new ClearTextWatcher();
        addTextChangedListener(clearWatcher);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    private ClearTextWatcher clearWatcher;

    private class ClearTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This may show the icon even without focus; afterTextChanged runs next and hides the
            // icon again if the view is unfocused.
            if (showClear) {
                updateClearIcon();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (showClear) {
                if (hasFocus()) {
                    updateClearIcon();
                } else {
                    hideClearIcon();
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (showClear) {
                updateClearIcon();
            }
        } else {
            if (showClear) {
                hideClearIcon();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (showClear) {
            int x = (int) event.getX();
            // While the icon is shown, any touch action in the rightmost strip clears the text;
            // the strip is the icon's width inside the right padding. With width 600, padding 20
            // and icon 40, that means x >= 540. The event still goes on to super.
            if (getCompoundDrawables()[2] != null
                    && x >= (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置是否显示清空按钮
     */
    public void setShowClear(boolean show) {
        showClear = show;
    }

    /**
     * 有输入内容时显示清空按钮
     */
    protected void updateClearIcon() {
        // The icon appears only for non-empty text, so clearing by touch removes it again through
        // the watcher.
        if ((getText().toString().length()) > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters set earlier, such as a length limit from XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    protected void hideClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling turns showClear off but does not remove an icon already shown. Enabling turns
        // the feature on even if setShowClear(false) was called earlier.
        setShowClear(enabled);
        super.setEnabled(enabled);
    }
}
