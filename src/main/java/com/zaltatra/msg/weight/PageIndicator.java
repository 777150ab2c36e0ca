/*
 * Contract for a view that follows a ViewPager's pages; as a page-change listener it receives the
 * pager's scroll and selection events.
 */
package com.zaltatra.msg.weight;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    public void setViewPager(ViewPager view);
    
    public void setViewPager(ViewPager view, int initialPosition);
    
    public void setCurrentItem(int item);
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();    
    
}
