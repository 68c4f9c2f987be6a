package com.wellara.faceshop.home.widget.banner;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One page of a banner pager: inflates getLayoutId() at the given item size, lets the subclass find
 * its views in initView, and binds one item per page.
 */
public abstract class BannerViewHolder<T> {

    protected View contentView;
    protected int imageWidth;
    protected int imageHeight;

    public BannerViewHolder(LayoutInflater inflater, int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        contentView = inflater.inflate(getLayoutId(), null);
        initView(contentView);
    }

    /**
     * The page view the pager adds.
     */
    public View getContentView() {
        return contentView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View v);

    public abstract void bindData(T data, int pos);
}
