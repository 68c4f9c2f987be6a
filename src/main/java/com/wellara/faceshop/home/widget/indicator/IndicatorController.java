/*
 * Contract for binding a ViewPager to an indicator and changing its page.
 */
package com.wellara.faceshop.home.widget.indicator;

import android.support.v4.view.ViewPager;

public interface IndicatorController {
    void setCurrentItem(int pos, boolean smoothScroll);

    void setViewPager(ViewPager vp);

}
