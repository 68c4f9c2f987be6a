/*
 * Backs a ViewPager with a list of ready-made page views paired by index with a parallel list of
 * data items, leaving subclasses to bind each item, supply indicator icons per page and format
 * page titles. When the pager asks for a page, createItemView takes the view at that index, binds
 * the matching item through bindView if items is set, makes it fill the pager and adds it.
 * destroyItem removes the view at the same index. The page count comes from views alone, so items
 * needs at least as many entries for binding and titles to reach every page.
 */
package com.wellara.faceshop.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 实现ViewPagerIndicator效果抽象PagerAdapter.<br/>
 */
public abstract class PageIndicatorAdapter<K extends View, T> extends PagerAdapter {
    protected Context context;

    private List<K> views; // view集合
    private List<T> items; // 数据集合

    public PageIndicatorAdapter(Context context, List<K> views, List<T> items) {
        this.context = context;
        this.views = views;
        this.items = items;
    }

    public void setViews(List<K> views) {
        this.views = views;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null views list yields zero pages rather than failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem hands back the page view itself as the key object, so an identity check
        // is enough to match them.
        return view == object;
    }

    public abstract void bindView(K view, T item);

    public K createItemView(ViewGroup container, int position) {
        K view = views.get(position);

        if (items != null)
            bindView(view, items.get(position));

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    public abstract int getNormalIcon(int position);

    public abstract int getSelectedIcon(int position);

    public abstract String formatTitle(T item, int position);

    @Override
    public CharSequence getPageTitle(int position) {
        // formatTitle receives the item at the same index as the page, plus that index.
        return formatTitle(items.get(position), position);
    }
}
