/*
 * Text view that works as a send-code button: after a click it disables itself and counts the
 * seconds down. setTime must be called first to build the CountDownTimer; until then a click does
 * nothing beyond normal click handling. performClick starts the timer, and onTick writes the whole
 * seconds that remain. onFinish or resetCountDown restores the enabled look and label.
 * resetCountDown builds the timer again from the stored seconds, and detaching from the window
 * cancels it.
 */
package com.wellara.faceshop.login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.wellara.faceshop.R;

public class InkeCountDownTextView extends AppCompatTextView {

    private CountDownTimer timer;
    private int seconds;

    public InkeCountDownTextView(Context context) {
        super(context);
        resetState();
    }

    public InkeCountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public InkeCountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    private void resetState() {
        setText("获取验证码");
        setEnabled(true);
        setBackgroundResource(R.drawable.bg_btn_sms_code);
    }

    public void setTime(int seconds) {
        this.seconds = seconds;
        // Runs for seconds * 1000 ms and ticks every 1000 ms, so setTime(60) gives 60000 ms. The
        // product is int arithmetic, so values above 2147483 seconds overflow.
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59500 ms left shows as 59s.
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setClickable(true);
                setBackgroundResource(R.drawable.bg_btn_sms_code);
                setText("获取验证码");
            }
        };
    }

    @Override
    public boolean performClick() {
        // The countdown starts before super runs the click listeners, so the view is already
        // disabled when they execute.
        startCountDown();
        return super.performClick();
    }

    private void startCountDown() {
        if (timer != null) {
            setEnabled(false);
            setClickable(false);
            setBackgroundResource(R.drawable.btn_sms_code_disable);
            timer.start();
        }
    }

    public void resetCountDown() {
        if (timer != null) {
            timer.cancel();
            setText("获取验证码");
            setEnabled(true);
            setClickable(true);
            setBackgroundResource(R.drawable.bg_btn_sms_code);
            // Builds a new timer from the stored seconds, so the next click starts a full
            // countdown.
            setTime(seconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
