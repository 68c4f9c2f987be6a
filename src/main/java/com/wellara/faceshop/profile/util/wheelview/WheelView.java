/*
 * A vertical picker that keeps its own copy of the strings and one selected index. onDraw places
 * rows around the vertical centre, shifted by the live drag distance. A touch release turns that
 * distance into a new index by rounding to whole rows. Only a release that moves the selection
 * calls the listener; setItems never does. The preferred height is five rows of 40 dp.
 */
package com.wellara.faceshop.profile.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the selected item sits in the middle row with two neighbours above
 * and below. Dragging moves the items; on release the wheel snaps to the nearest row and reports
 * a changed selection to the listener.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private int selectedIndex;
    private float downY;
    private float dragOffset;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height in pixels; drawing positions and the snap on release both divide or multiply
        // by it.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
    }

    /**
     * Shows a copy of the items with the given one selected; the listener is not called.
     */
    public void setItems(List<String> items, int selectedIndex) {
        this.items.clear();
        this.items.addAll(items);
        // Clamps into the list. With 3 items, 7 becomes 2 and -1 becomes 0. With an empty list,
        // min(7, -1) is -1 and max gives 0, so the index is 0 with nothing to draw.
        this.selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly five rows, e.g. 200 dp, but resolveSize lets an exact or smaller parent
        // limit win.
        int height = resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        // Ascent is negative and descent positive, so this shift moves the baseline until the
        // glyphs sit centred on y.
        float textShift = -(textPaint.descent() + textPaint.ascent()) / 2f;
        // half is 3, so rows -3 to 3 are drawn, one more than the five visible at each end. A row
        // sliding in during a drag is therefore already painted.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = selectedIndex + row;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + row * rowHeight + dragOffset;
            // Only the row within half a row of the centre is black; all others are gray, even
            // mid-drag.
            textPaint.setColor(Math.abs(y - centerY) < rowHeight / 2f ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(index), getWidth() / 2f, y + textShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag once it has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not summed per move. A positive
                // value means the finger moved down, which brings earlier items to the centre.
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: rowHeight 120 px and a drag of +250 give round(2.08)=2, so the target
                // is selectedIndex-2. After clamping, an empty list yields 0, which equals the
                // reset index 0, so items.get is never reached.
                int target = selectedIndex - Math.round(dragOffset / rowHeight);
                target = Math.max(0, Math.min(target, items.size() - 1));
                dragOffset = 0;
                invalidate();
                // Releasing on the same row, or clamping back to it, leaves the selection and
                // listener untouched.
                if (target != selectedIndex) {
                    selectedIndex = target;
                    if (listener != null) {
                        listener.onItemSelected(target, items.get(target));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
