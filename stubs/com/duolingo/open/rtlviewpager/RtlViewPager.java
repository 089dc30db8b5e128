/*
 * Stand-in for Duolingo's RtlViewPager, which no registry here serves: a ViewPager that,
 * in a right-to-left layout, orders the pages from the right. Its callers speak in the
 * adapter's own positions; it turns them around for the ViewPager underneath.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public PagerAdapter adapter;
    public boolean rtl;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int reverse(int position) {
        return rtl ? adapter.getCount() - 1 - position : position;
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        this.adapter = adapter;
        // Here RTL is read once, when the adapter is set; the library's pager also reacts when the
        // layout direction changes later.
        rtl = adapter != null && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Only the overrides below reach the given adapter, so its notifyDataSetChanged does not
        // reach the pager here; the library's reversing adapter passes data changes through.
        super.setAdapter(!rtl ? adapter : new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return adapter.instantiateItem(container, reverse(position));
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapter.destroyItem(container, reverse(position), object);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapter.setPrimaryItem(container, reverse(position), object);
            }

            @Override
            public void startUpdate(@NonNull ViewGroup container) {
                adapter.startUpdate(container);
            }

            @Override
            public void finishUpdate(@NonNull ViewGroup container) {
                adapter.finishUpdate(container);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return adapter.getPageTitle(reverse(position));
            }
        });
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only this one-argument form reverses here; setCurrentItem(item, smoothScroll) goes to
     * ViewPager unreversed, whereas the library reverses both.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    // listeners hear of the pages in the adapter's positions too
    @Override
    public void addOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(reverse(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(reverse(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
