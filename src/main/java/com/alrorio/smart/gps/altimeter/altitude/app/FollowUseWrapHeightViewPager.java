/*
 * Measures every page at the pager's inner width with no height limit, then fixes the pager to the
 * tallest page plus its vertical padding before ViewPager lays out as usual.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its tallest page.
 */
public class FollowUseWrapHeightViewPager extends ViewPager {

    public FollowUseWrapHeightViewPager(Context context) {
        super(context);
    }

    public FollowUseWrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pages are as wide as the pager less its side padding.
        int pageWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight());
        // The page spec keeps the pager's own width mode, so an EXACTLY or AT_MOST width stays
        // that way for the pages.
        int pageWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.getMode(widthMeasureSpec));
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each page report its full natural height rather than one
            // clipped to the pager.
            child.measure(pageWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no pages, or only zero-height ones, the incoming height spec is kept. Pages of 120
        // and 200 px with 8 px top and bottom padding give an exact 216 px.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
