/*
 * Shows a picture to be cropped. updateImageMatrix builds one matrix that centres the drawable on
 * the origin, rotates it, scales it by fit times zoom and moves it to the view's centre. onDraw
 * then shades everything outside a centred square. zoom and rotation live in fields, and each
 * rebuild starts from reset, so a new size or drawable keeps the user's zoom and rotation. The
 * square's side is sizeScale times the smaller of width and height. getCrop* add the view's own
 * left and top, giving edges in the parent's coordinates.
 */
package com.wellara.faceshop.profile.dialog.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image fitted to the view, zoomed and rotated about the centre, under a centred square
 * crop box whose side is sizeScale of the view's width. The crop box is reported in the parent's
 * (CropBaseView's) coordinates.
 */
public class CropImageView extends ImageView {

    /**
     * zoomIn multiplies by 1.25 and zoomOut divides by it, clamped to 0.5 to 4. From 1, six
     * zoomIns reach about 3.81, and a seventh is capped at 4 instead of 4.77.
     */
    private static final float ZOOM_STEP = 1.25f;
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 4f;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private float sizeScale = 0.8f;
    private float zoom = 1f;
    private int rotation;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // 0x99 alpha gives a translucent black shade over the area outside the crop box.
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels with the screen density, e.g. 6 px at density 3.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setNeedDash(boolean needDash) {
        borderPaint.setPathEffect(needDash ? new DashPathEffect(new float[]{12, 8}, 0) : null);
        invalidate();
    }

    public void setSizeScale(float sizeScale) {
        this.sizeScale = sizeScale;
        invalidate();
    }

    public void zoomIn() {
        zoom = Math.min(MAX_ZOOM, zoom * ZOOM_STEP);
        updateImageMatrix();
    }

    public void zoomOut() {
        zoom = Math.max(MIN_ZOOM, zoom / ZOOM_STEP);
        updateImageMatrix();
    }

    /**
     * Adds degrees to the current rotation; the caller redraws.
     */
    public void setRoate(int degrees) {
        // Java's remainder keeps the sign, so turning -90 from 0 stores -90. The sideways test
        // still works, because -90 % 180 is -90, which is non-zero.
        rotation = (rotation + degrees) % 360;
        updateImageMatrix();
    }

    private int boxSide() {
        // Worked example: a 1080x1500 view at sizeScale 0.8 gives side (int)(1080*0.8)=864, left
        // (1080-864)/2=108 and top (1500-864)/2=318.
        return (int) (Math.min(getWidth(), getHeight()) * sizeScale);
    }

    private int boxLeft() {
        return (getWidth() - boxSide()) / 2;
    }

    private int boxTop() {
        return (getHeight() - boxSide()) / 2;
    }

    public int getCropLeft() {
        // getLeft is the view's offset inside its parent, which turns the box's view-local left
        // into a parent coordinate.
        return getLeft() + boxLeft();
    }

    public int getCropTop() {
        return getTop() + boxTop();
    }

    public int getCropRight() {
        return getCropLeft() + boxSide();
    }

    public int getCropBottom() {
        return getCropTop() + boxSide();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageMatrix();
    }

    /**
     * Fits the (rotated) image into the view, then applies zoom and rotation about the centre.
     */
    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        // Before layout the width and height are 0. The rebuild is skipped then, and onSizeChanged
        // runs it again once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        boolean sideways = rotation % 180 != 0;
        // Width and height are swapped when turned 90 or 270 degrees. For a 1000x500 drawable in a
        // 1080x1500 view, rotation 0 gives fit=min(1.08, 3.0)=1.08, and rotation 90 gives
        // min(1080/500, 1500/1000)=1.5.
        float fit = Math.min(getWidth() / (float) (sideways ? dh : dw), getHeight() / (float) (sideways ? dw : dh));
        imageMatrix.reset();
        // Order matters: moving the image's centre to the origin first makes the rotate and scale
        // pivot on that centre. The last translate then puts it at the view's centre.
        imageMatrix.postTranslate(-dw / 2f, -dh / 2f);
        imageMatrix.postRotate(rotation);
        imageMatrix.postScale(fit * zoom, fit * zoom);
        imageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = boxLeft();
        int top = boxTop();
        int right = left + boxSide();
        int bottom = top + boxSide();
        // The four strips cover everything outside the box without overlap. Top and bottom span
        // the full width, while left and right span only between top and bottom, so the
        // translucent shade is never doubled.
        canvas.drawRect(0, 0, getWidth(), top, shadePaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, getWidth(), bottom, shadePaint);
        // The stroke is centred on the rectangle's path, so growing the rectangle by half the
        // stroke puts the border's inner edge on the box edge and keeps it off the visible crop
        // area.
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(left - half, top - half, right + half, bottom + half, borderPaint);
    }
}
