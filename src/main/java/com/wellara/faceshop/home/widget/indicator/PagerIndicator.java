/*
 * Draws a page indicator for a ViewPager inside a horizontally scrolling view. It shows either a
 * row of dots painted in onDraw, or a row of clickable tabs (text, icon, or icon with text) held
 * in one LinearLayout child, with an underline painted under the current tab. The constructors
 * read sizes and colors from XML, optionally rescale them through ScreenUtils, and then build the
 * paints, the tab container and the tab layout params. setViewPager must be called after the pager
 * has its adapter. It builds the tabs and registers a page change listener: scroll callbacks store
 * the position and offset that drive drawing, and selection callbacks restyle the tabs. The icon
 * modes cast the adapter to PageIndicatorAdapter to get icon resources.
 */
package com.wellara.faceshop.home.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.home.adapter.PageIndicatorAdapter;
import com.meelive.ingkee.base.ui.display.DensityUtil;

/**
 * setCurrentItem only forwards to the bound pager; the tab restyling then comes from the pager's
 * own selection callback reaching the listener registered here.
 */
public class PagerIndicator extends HorizontalScrollView implements IndicatorController {

    /**
     * 指示器类型
     **/
    private IndicatorType indicatorType = IndicatorType.RoundPoint;
    /**
     * 是否等分屏幕宽度
     **/
    private boolean equalWidth = false;
    /**
     * 当前选中颜色
     **/
    private int selectedColor = 0xFF00FF00;//green
    /**
     * 未选中颜色
     **/
    private int normalColor = 0xFFFF00FF;//magenta
    /**
     * 当前选中尺寸
     **/
    private int selectedSize = 100;
    /**
     * 未选中尺寸
     **/
    private int normalSize = 90;
    /**
     * 间距
     **/
    private int spacing = 8;
    /**
     * 是否显示底部下划线(仅针对tab类型)
     **/
    private boolean showUnderline = true;
    /**
     * 选中文字的颜色
     **/
    private int selectedTextColor = 0xffff00ff;
    /**
     * 未选中文字的颜色
     **/
    private int textColor = 0xff00ff00;
    /**
     * 未选中文字尺寸
     **/
    private int textSize = 30;
    /**
     * 选中文字尺寸
     **/
    private int selectedTextSize = 40;
    /***底部下划线尺寸**/
    private int underlineHeight = 10;
    /***底部下划线的左右偏移**/
    private int underlinePadding = 0;
    /***底部下划线的颜色**/
    private int underlineColor = 0xffe96d5b;
    /***每个Tab的padding左右**/
    private int tabPadding = 24;
    /***每个Icon的宽高**/
    private int iconSize = 80;
    //页面总数
    private int pageCount;
    //ViewPager实例
    private ViewPager viewPager;
    //画笔
    private Paint normalPaint;
    /**
     * Dot paints: normalPaint fills every slot, selectedPaint draws the current dot on top.
     */
    private Paint selectedPaint;
    private Paint underlinePaint;
    //tab容器
    private LinearLayout tabContainer;
    /**
     * One params instance shared by every tab. tabLayoutParams lets a tab take its natural width;
     * weightedLayoutParams has width 0 and weight 1 so tabs split the width equally when
     * equalWidth is set.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams weightedLayoutParams;
    //当前位置和滑动
    private int currentPosition = 0;
    private float positionOffset = 0f;
    /**
     * Last x passed to scrollTo, so scrollToTab skips repeated scrolls to the same place.
     */
    private int lastScrollX = 0;
    //是否根据设备分辨率缩放
    private boolean autoScale = false;
    //当前注册在viewPager上的监听
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Without an AttributeSet, the field initializers stay as they are and the type remains
     * RoundPoint.
     */
    public PagerIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    //初始化属性参数
    private void initAttributes(Context context, AttributeSet attrs) {
        setFillViewport(true);
        setWillNotDraw(false);

        if (attrs != null) {
            // Attributes are read by their index in the styleable; the second argument of each
            // call is the value used when the attribute is absent.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZzPagerIndicator);
            int type = 0;
            autoScale = ta.getBoolean(1, false);
            equalWidth = ta.getBoolean(7, false);
            type = ta.getInt(0, 0);
            selectedColor = ta.getColor(3, 0xFF00FF00);
            normalColor = ta.getColor(14, 0xFFFF00FF);
            selectedSize = ta.getDimensionPixelSize(4, 100);
            normalSize = ta.getDimensionPixelSize(15, 90);
            spacing = ta.getDimensionPixelSize(2, 8);

            selectedTextColor = ta.getColor(5, 0xffff00ff);
            textColor = ta.getColor(16, 0xff00ff00);
            selectedTextSize = ta.getDimensionPixelSize(6, 40);
            textSize = ta.getDimensionPixelSize(17, 30);
            showUnderline = ta.getBoolean(8, true);
            underlineHeight = ta.getDimensionPixelSize(12, 10);
            underlinePadding = ta.getDimensionPixelSize(13, 20);
            tabPadding = ta.getDimensionPixelSize(10, 24);
            iconSize = ta.getDimensionPixelSize(9, 80);
            underlineColor = ta.getColor(11, 0xffe96d5b);

            //是否根据设备分辨率缩放
            if (autoScale) {
                selectedSize = ScreenUtils.computeScaledSize(context, selectedSize);
                normalSize = ScreenUtils.computeScaledSize(context, normalSize);
                spacing = ScreenUtils.computeScaledSize(context, spacing);
                selectedTextSize = ScreenUtils.computeScaledSize(context, selectedTextSize);
                textSize = ScreenUtils.computeScaledSize(context, textSize);
                underlineHeight = ScreenUtils.computeScaledSize(context, underlineHeight);
                underlinePadding = ScreenUtils.computeScaledSize(context, underlinePadding);
                tabPadding = ScreenUtils.computeScaledSize(context, tabPadding);
                iconSize = ScreenUtils.computeScaledSize(context, iconSize);
            }

            // Any value outside 0 to 3 leaves indicatorType at its RoundPoint default.
            switch (type) {
                case 0:
                    indicatorType = IndicatorType.RoundPoint;
                    break;
                case 1:
                    indicatorType = IndicatorType.TabWithText;
                    break;
                case 2:
                    indicatorType = IndicatorType.TabWithIcon;
                    break;
                case 3:
                    indicatorType = IndicatorType.TabWithIconAndText;
                    break;
            }

            // The TypedArray must be recycled once all values are read; no reads may follow this.
            ta.recycle();
        }

        //设置最小高度
        if (indicatorType == IndicatorType.RoundPoint) {
            int maxSize = selectedSize;
            if (maxSize < normalSize) {
                maxSize = normalSize;
            }
            setMinimumHeight(2 * maxSize);
        }

        //初始化画笔,创建tab容器,初始化布局参数
        initPaints();
        initTabContainer(context);
        initLayoutParams();
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);

        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setAntiAlias(true);
    }

    /**
     * HorizontalScrollView holds a single direct child, so every tab goes into this one container.
     */
    private void initTabContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer);
    }

    //初始化布局参数
    private void initLayoutParams() {
        if (indicatorType == IndicatorType.TabWithIcon) {
            tabLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            weightedLayoutParams = new LinearLayout.LayoutParams(0, iconSize, 1.0f);
        } else {
            tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            weightedLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }
    }

    /**
     * The base drawing comes first, so the dots or underline are painted over it; onPageScrolled
     * calls invalidate, which makes them follow each scroll frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (indicatorType) {
            case RoundPoint:
                drawRoundPoints(canvas);
                break;
            case TabWithIcon:
            case TabWithText:
            case TabWithIconAndText:
                if (showUnderline) {
                    drawUnderline(canvas);
                }
                break;
        }
    }

    /**
     * Picks an inset that leaves an underline dp wide only when a tab is half the screen wide. For
     * example, a 1080 px screen and 60 px for dp give (540 - 60) / 2 = 240 px per side. It does
     * not invalidate, so the change shows on the next draw.
     */
    public void setUnderlinePadding(float dp) {
        underlinePadding = (DensityUtil.getScreenWidth(getContext()) / 2 - DensityUtil.dp2px(getContext(), dp)) / 2;
    }

    /**
     * Uses the laid-out bounds of the tab at currentPosition, shrunk by underlinePadding on both
     * sides, and slides toward the next tab while a scroll is in progress.
     */
    private void drawUnderline(Canvas canvas) {
        //draw underline
        if (viewPager != null) {
            View currentTab = getTabView(currentPosition);
            // This is null before the tabs are built or when currentPosition is past the last
            // child, and then nothing is drawn.
            if (currentTab == null) {
                return;
            }
            float leftX = currentTab.getLeft() + underlinePadding;
            float rightX = currentTab.getRight() - underlinePadding;

            //if there is an offset, start interpolating left and right coordinates between current and next tab
            if (positionOffset > 0f && currentPosition < pageCount - 1) {
                View nextTab = getTabView(currentPosition + 1);
                final float nextTabLeftX = nextTab.getLeft() + underlinePadding;
                final float nextTabRightX = nextTab.getRight() - underlinePadding;
                leftX = (positionOffset * nextTabLeftX + (1.0f - positionOffset) * leftX);
                rightX = (positionOffset * nextTabRightX + (1.0f - positionOffset) * rightX);
            }

            // The float-coordinate drawRoundRect overload exists from API 21; older releases need
            // a RectF. The corner radius is 4 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(leftX, getHeight() - underlineHeight, rightX, getHeight(), 4, 4, underlinePaint);
            } else {
                canvas.drawRoundRect(new RectF(leftX, getHeight() - underlineHeight, rightX, getHeight()), 4, 4, underlinePaint);
            }
        }
    }

    //绘制圆点指示器Draw circles
    private void drawRoundPoints(Canvas canvas) {
        if (viewPager != null) {
            int count = viewPager.getAdapter().getCount();
            //draw normal points
            int current = viewPager.getCurrentItem();
            // This centres the row. For example, width 400, normalSize 20, spacing 10 and 3 pages
            // give beginX 160 and dot centres at 170, 200 and 230.
            int beginX = (getWidth() - normalSize * count - spacing * (count - 1)) / 2;
            int cy = getHeight() / 2;
            int selectedR = selectedSize / 2;
            int normalR = normalSize / 2;
            for (int i = 0; i < count; i++) {
                int cx = beginX + i * normalR * 2 + normalR + i * spacing;
                canvas.drawCircle(cx, cy, normalR, normalPaint);
            }
            //draw selected point
            int cx = beginX + (current * 2 + 1) * normalR + current * spacing;
            canvas.drawCircle(cx, cy, selectedR, selectedPaint);
        }
    }

    @Override
    public void setCurrentItem(int pos, boolean smoothScroll) {
        // This does nothing until setViewPager has been called.
        if (viewPager != null) {
            viewPager.setCurrentItem(pos, smoothScroll);
        }
    }

    /**
     * The adapter is required. pageCount is read only here, so adapter count changes need another
     * call. Each call replaces the page change listener and highlights tab 0, whatever the
     * ViewPager's current item is.
     */
    @Override
    public void setViewPager(ViewPager vp) {
        if (vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pageCount = vp.getAdapter().getCount();
        // Unhooking the old pager stops it from still moving this indicator after a switch.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = vp;
        // The listener is registered before the tabs are built; the build methods below read
        // viewPager, so it must already be assigned.
        addPageChangeListener();
        //do some extra operations for different indicator type
        switch (indicatorType) {
            case TabWithIcon:
                initIconTabs();
                highlightIconTab(0);
                break;
            case TabWithText:
                initTextTabs();
                highlightTextTab(0);
                break;
            case TabWithIconAndText:
                initIconAndTextTabs();
                highlightIconAndTextTab(0);
                break;
            // Dots need no child views, only room. For example, 3 pages with a larger size of 100
            // and spacing 8 need 316 px.
            case RoundPoint:
                int maxSize = selectedSize;
                if (maxSize < normalSize) {
                    maxSize = normalSize;
                }
                setMinimumWidth(maxSize * viewPager.getAdapter().getCount() + spacing * (viewPager.getAdapter().getCount() - 1));
                break;
        }
    }


    /**
     * 含图标和文字
     */
    private void initIconAndTextTabs() {
        tabContainer.removeAllViews();
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(iconSize, iconSize);
        // 5 px above the icon.
        iconParam.topMargin = 5;
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            int icon = ((PageIndicatorAdapter) viewPager.getAdapter()).getNormalIcon(i);
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(icon);
            TextView titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setTextColor(textColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setText(viewPager.getAdapter().getPageTitle(i));
            titleView.getPaint().setFakeBoldText(true);

            LinearLayout iconAndTitleLayout = new LinearLayout(getContext());
            iconAndTitleLayout.setGravity(Gravity.CENTER);
            iconAndTitleLayout.setOrientation(LinearLayout.VERTICAL);
            iconAndTitleLayout.addView(iconView, 0, iconParam);
            iconAndTitleLayout.addView(titleView, 1, titleParams);
            iconAndTitleLayout.setPadding(tabPadding, 0, tabPadding, 0);

            // Each click listener captures its own final copy of the loop index, so each tab opens
            // its own page.
            final int index = i;
            iconAndTitleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index, true);
                }
            });
            // Adding at index i keeps the child index equal to the page index, which getTabView
            // relies on.
            tabContainer.addView(iconAndTitleLayout, i, equalWidth ? weightedLayoutParams : tabLayoutParams);
        }
    }

    /**
     * Each tab is a bare ImageView child; highlightIconTab casts the children back to ImageView.
     */
    private void initIconTabs() {
        //remove all the views first
        tabContainer.removeAllViews();

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            int icon = ((PageIndicatorAdapter) viewPager.getAdapter()).getNormalIcon(i);
            ImageView iconView = new ImageView(getContext());
            iconView.setFocusable(true);
            iconView.setClickable(true);
            iconView.setImageResource(icon);
            final int index = i;
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index, true);
                }
            });
            iconView.setPadding(tabPadding, 0, tabPadding, 0);
            tabContainer.addView(iconView, i, equalWidth ? weightedLayoutParams : tabLayoutParams);
        }
    }

    /**
     * Text size and color are not set here; setViewPager calls highlightTextTab(0) right after,
     * and that styles every tab.
     */
    private void initTextTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView textView = new TextView(getContext());
            textView.setFocusable(true);
            textView.setClickable(true);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index, true);
                }
            });
            textView.setPadding(tabPadding, 0, tabPadding, 0);
            tabContainer.addView(textView, i, equalWidth ? weightedLayoutParams : tabLayoutParams);
        }
    }

    /**
     * Scroll callbacks only record state and redraw. Selection restyles the tabs for the three tab
     * modes, while dots need no step because they read the current item when drawn.
     */
    private void addPageChangeListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pos) {
                currentPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                switch (indicatorType) {
                    case TabWithIcon:
                        highlightIconTab(position);
                        break;
                    case TabWithText:
                        highlightTextTab(position);
                        break;
                    case TabWithIconAndText:
                        highlightIconAndTextTab(position);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicatorType == IndicatorType.TabWithIcon) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        scrollToTab(viewPager.getCurrentItem(), 0);
                    }
                }
            }
        };
        // The field is assigned before registering, so a later setViewPager removes this same
        // instance.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SaveState ss = new SaveState(superState);
        ss.position = currentPosition;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SaveState ss = (SaveState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.position;
        if (indicatorType == IndicatorType.TabWithIcon) {
            highlightIconTab(currentPosition);
        } else if (indicatorType == IndicatorType.TabWithText) {
            highlightTextTab(currentPosition);
        } else if (indicatorType == IndicatorType.TabWithIconAndText) {
            highlightIconAndTextTab(currentPosition);
        }
    }

    /**
     * Scrolls so the tab's left edge plus positionOffset sits at the view's left edge. The only
     * caller passes 0, and it returns early when no pages are known.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabCount = pageCount;
        if (tabCount == 0) {
            return;
        }
        View selectedChild = getTabView(tabIndex);
        if (selectedChild != null) {
            int extraOffset = positionOffset;
            int x = selectedChild.getLeft() + extraOffset;
            if (x != lastScrollX) {
                lastScrollX = x;
                scrollTo(x, 0);
            }
        }
    }

    /**
     * Every tab is reset, so exactly one shows the selected icon; a position outside the range
     * leaves all tabs normal. It needs one ImageView child for each adapter page.
     */
    private void highlightIconTab(int position) {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            ImageView iconView = (ImageView) getTabView(i);
            if (i == position) {
                iconView.setImageResource(((PageIndicatorAdapter) viewPager.getAdapter()).getSelectedIcon(i));
            } else {
                iconView.setImageResource(((PageIndicatorAdapter) viewPager.getAdapter()).getNormalIcon(i));
            }
        }
    }

    /**
     * Only the tab at position gets selectedTextSize and selectedTextColor; every other tab goes
     * back to textSize and textColor, so one selection can't linger.
     */
    private void highlightTextTab(int position) {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView textView = (TextView) getTabView(i);
            if (i == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedTextColor);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * It relies on the child order set by initIconAndTextTabs: ImageView at 0 and TextView at 1.
     */
    private void highlightIconAndTextTab(int position) {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LinearLayout tab = (LinearLayout) getTabView(i);
            ImageView iconImageView = (ImageView) tab.getChildAt(0);
            TextView textView = (TextView) tab.getChildAt(1);
            if (i == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedTextColor);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(textColor);
            }
            if (i == position) {
                iconImageView.setImageResource(((PageIndicatorAdapter) viewPager.getAdapter()).getSelectedIcon(i));
            } else {
                iconImageView.setImageResource(((PageIndicatorAdapter) viewPager.getAdapter()).getNormalIcon(i));
            }
        }
    }

    /**
     * The child index equals the page index; an index out of range returns null.
     */
    private View getTabView(int position) {
        return tabContainer.getChildAt(position);
    }

    /**
     * data stored when activity stop or on configuration changed
     */
    static class SaveState extends BaseSavedState {
        /**
         * The page index kept across instance-state saves.
         */
        int position;

        public SaveState(Parcelable superState) {
            super(superState);
        }

        /**
         * It reads in the same order writeToParcel writes: the parent state first, then the int.
         */
        protected SaveState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /*
        CREATOR 定义了如何从 Parcel 中读取保存的 position。
         */
        public static final Creator<SaveState> CREATOR = new Creator<SaveState>() {
            @Override
            public SaveState createFromParcel(Parcel in) {
                return new SaveState(in);
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };
    }
}
