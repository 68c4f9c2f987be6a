/*
 * A FrameLayout that sizes its first child, when that child is a TextureView, so the video keeps
 * its aspect ratio within the layout size given by setVideoSize. It also clips its drawing to a
 * rounded rectangle. setVideoSize and setVideoSizeWithMode store the sizes and request a layout.
 * onLayout rebuilds the clip path and calls adjustVideoView, which either reports through
 * OnLayoutCompleteListener or replaces the child's layout params. draw applies the clip when the
 * radius is positive.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class RoomSurfaceControlLayout extends FrameLayout {

    public static final int SCALE_MODE_NONE = 0;
    public static final int SCALE_MODE_FIT = 1;
    public static final int SCALE_MODE_FILL = 2;

    private int scaleMode;
    private int layoutHeight;
    private int layoutWidth;
    private int videoHeight;
    private int videoWidth;
    /**
     * Reused for every layout; it holds the view's measured bounds, from which the rounded clip
     * path is built.
     */
    private RectF clipRect = new RectF();
    private Path clipPath;
    private int roundRadius = 0;
    private OnLayoutCompleteListener layoutCompleteListener;
    private static final String TAG = "RoomSurfaceControlLayout";

    public interface OnLayoutCompleteListener {
        /**
         * Called when the video view already matches the video size.
         */
        void onLayoutComplete(int left, int top, int targetW, int targetH, int surfaceH);
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener l) {
        layoutCompleteListener = l;
    }

    public RoomSurfaceControlLayout(Context context) {
        super(context);
        initLayout();
    }

    public RoomSurfaceControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // A ViewGroup that will not draw skips its own draw(Canvas), so this is needed for the
        // clipping override to run.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath = new Path();
        // The path is rebuilt on every layout, so it follows size and radius changes. With radius
        // 0 it is a plain rectangle, and draw does not clip.
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);

        final int count = getChildCount();
        if (count >= 1) {
            View view = getChildAt(0);
            if (view instanceof TextureView) {
                // Passes the size stored by setVideoSize, not this view's measured size, as the
                // box to fit.
                adjustVideoView((TextureView) view, layoutWidth, layoutHeight);
            }
        }
    }

    /**
     * 设置布局宽高与视频宽高
     */
    public void setVideoSize(int width, int height, int videoWidth, int videoHeight) {
        scaleMode = SCALE_MODE_NONE;

        layoutWidth = width;
        layoutHeight = height;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        requestLayout();
    }

    public void setVideoSizeWithMode(int mode, int width, int height, int videoWidth, int videoHeight) {
        scaleMode = mode;

        layoutWidth = width;
        layoutHeight = height;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        requestLayout();
    }

    private void adjustVideoView(TextureView view, float width, float height) {

        int tempW = getMeasuredWidth(),
                tempH = getMeasuredHeight();

        if (null == view) {
            return;
        }

        int tempViewW = view.getMeasuredWidth();
        int tempViewH = view.getMeasuredHeight();

        // Returns when this view or the video has no size yet, which also avoids dividing by zero
        // when the ratio is computed.
        if (tempW == 0 || tempH == 0) {
            return;
        }

        if (0 == videoHeight || 0 == videoWidth) {
            return;
        }

        // Example: a 720x1280 video gives 1.778. A 1080x1920 layout also has h/w 1.778, so if the
        // child already measures 720x1280, only the listener is called.
        float targetPercent = ((float) videoHeight) / ((float) videoWidth);
        //h/w在0.05之内且尺寸已匹配，只需要触发回调，不需要放大或者缩小
        if (Math.abs(targetPercent - (height / width)) < 0.05
                && tempViewW == videoWidth && tempViewH == videoHeight) {

            if (null != layoutCompleteListener) {
                // The listener gets the layout width and height, then two zeros, then the video
                // height.
                layoutCompleteListener.onLayoutComplete((int) width,
                        (int) height, 0, 0, videoHeight);
            }

            return;
        }

        // Example: a 1080x1920 layout with a 640x480 video gives target 0.75. Since 1.778 > 0.75,
        // the width becomes 1920/0.75 = 2560 and the height stays 1920. The child covers the
        // layout and overflows sideways.
        if ((height / width) > targetPercent) {
            //高为基准
            width = height / targetPercent;
        } else {
            //宽为基准
            height = width * targetPercent;
        }

        // New params without gravity place the child at the top-left. Setting params triggers
        // another layout of the child.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) width, (int) height);
        view.setLayoutParams(layoutParam);
        view.setKeepScreenOn(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundRadius > 0 && clipPath != null) {
            try {
                // If clipping throws, the stack trace is printed and drawing continues without the
                // clip.
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setRoundLayoutRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        // A layout is requested so onLayout rebuilds the clip path with the new radius.
        requestLayout();
    }
}
