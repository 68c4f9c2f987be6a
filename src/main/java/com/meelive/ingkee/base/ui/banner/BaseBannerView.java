package com.meelive.ingkee.base.ui.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellara.faceshop.R;

import java.util.List;

/**
 * A row of swipeable banners. The subclass's layout must hold a ViewPager with the id
 * banner_pager; the pager is as tall as getReallyHeight(), which is asked before the adapter is
 * created, so the subclass can work out its item size there.
 */
public abstract class BaseBannerView<T> extends FrameLayout {

    protected ViewPager viewPager;
    protected BannerBasePagerAdapter<T> adapter;

    @SuppressWarnings("unchecked")
    public BaseBannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        viewPager = (ViewPager) findViewById(R.id.banner_pager);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = getReallyHeight();
        viewPager.setLayoutParams(lp);
        adapter = createAdapter();
        adapter.setOnPageClickListener(new BannerBasePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(View v, int position) {
                onItemClick(v, position);
            }
        });
        viewPager.setAdapter(adapter);
    }

    protected abstract int getLayoutId();

    protected abstract int getReallyHeight();

    protected abstract BannerBasePagerAdapter createAdapter();

    public abstract void onItemClick(View v, int position);

    /**
     * Shows the given banners from the first one.
     */
    public void setData(List<T> data) {
        adapter.setData(data);
        viewPager.setCurrentItem(0, false);
    }
}
