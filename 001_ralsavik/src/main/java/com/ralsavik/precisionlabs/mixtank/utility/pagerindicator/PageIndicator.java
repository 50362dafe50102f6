/*
 * Page-change listener contract for an indicator bound to a ViewPager, which can be attached at a
 * start position, moved to an item and refreshed.
 */
package com.ralsavik.precisionlabs.mixtank.utility.pagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
