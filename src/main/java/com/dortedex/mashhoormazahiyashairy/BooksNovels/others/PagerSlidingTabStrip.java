/*
 * Shows a horizontally scrolling row of text tabs for a ViewPager and keeps it in step with the
 * pages. setViewPager makes the strip the pager's page listener and builds one tab per adapter
 * page, so the pager needs its adapter first, and the tabs stay as built until it is called again.
 * A tab click sets the pager's current item, and the selection comes back through onPageSelected,
 * which restyles the tabs and centres the chosen one.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.others;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
    public LinearLayout tabsContainer;
    public ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    // one tab per page, titled as the pager's adapter titles it
    public void setViewPager(ViewPager pager)
    {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // No selection event fires for the page already showing, so the starting tab is marked
        // here.
        onPageSelected(pager.getCurrentItem());
    }

    // marks the current tab and keeps it in view
    @Override
    public void onPageSelected(int position)
    {
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
        {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View current = tabsContainer.getChildAt(position);
        if (current != null)
        {
            // Deferred until after layout, when the tab's left edge and width are measured.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Centres the tab. With left 300 and width 100 in a 400-wide strip, the scroll
                    // is 300 - 150 = 150, so the tab sits at 150 to 250 of the visible width;
                    // HorizontalScrollView clamps negative or too large values to the ends.
                    scrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
