package com.meelive.ingkee.base.ui.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.faceshop.home.widget.banner.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a banner: one page per item, each built by a fresh holder of the subclass at
 * the banner's item size. Taps on a page are passed to the click listener with the page's index.
 */
public abstract class BannerBasePagerAdapter<T> extends PagerAdapter {

    protected int itemWidth;
    protected int itemHeight;
    private List<T> data = new ArrayList<>();
    private OnPageClickListener clickListener;

    interface OnPageClickListener {
        void onPageClick(View v, int position);
    }

    public BannerBasePagerAdapter(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    protected abstract BannerViewHolder<T> createViewHolder();

    void setOnPageClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null list shows no pages.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerViewHolder<T> holder = createViewHolder();
        holder.bindData(data.get(position), position);
        View page = holder.getContentView();
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPageClick(v, position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every data change, since they are cheap and hold no state.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
