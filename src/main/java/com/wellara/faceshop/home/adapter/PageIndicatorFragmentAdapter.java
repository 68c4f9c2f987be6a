/*
 * Supplies fragment pages to a ViewPager from a list, with a parallel title array and optional
 * normal and selected icon arrays that an indicator reads per position. The page count follows the
 * fragment list, and titles are read by index, so the title array needs one entry per fragment.
 */
package com.wellara.faceshop.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPagerIndicator专用FragmentPagerAdapter.<br/>
 *
 * @see PageIndicatorAdapter
 */
public class PageIndicatorFragmentAdapter extends FragmentPagerAdapter {
    /**
     * This constructor leaves both icon arrays null, so every icon lookup returns -1.
     */
    protected PageIndicatorFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    private int[] normalIcons, selectedIcons;
    private List<Fragment> fragments;
    private String[] titles;

    public PageIndicatorFragmentAdapter(FragmentManager fm,
                                        List<Fragment> fragments,
                                        String[] titles,
                                        int[] normalIcons,
                                        int[] selectedIcons) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.normalIcons = normalIcons;
        this.selectedIcons = selectedIcons;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public int getNormalIcon(int position) {
        // -1 means no icon: a missing array or one too short gives -1, e.g. a two-entry array
        // asked for position 2 returns -1.
        return (normalIcons == null || normalIcons.length <= position) ? -1 : normalIcons[position];
    }

    public int getSelectedIcon(int position) {
        // Same rule as getNormalIcon, applied to the selected-state array.
        return (selectedIcons == null || selectedIcons.length <= position) ? -1 : selectedIcons[position];
    }

    @Override
    public Fragment getItem(int position) {
        // A null list gives a null fragment; getCount is 0 in that case.
        return fragments == null ? null : fragments.get(position);
    }
}
