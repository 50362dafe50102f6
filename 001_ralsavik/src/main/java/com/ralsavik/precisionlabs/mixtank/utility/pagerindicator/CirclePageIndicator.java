/*
 * Draws the indicator from the pager's adapter count and the page it last heard of. The pager is
 * attached with setViewPager, which registers this view as its page-change listener. Page events
 * update currentPage and redraw, then are passed on to any listener given through
 * setOnPageChangeListener. setViewPager must come before the view is measured or drawn, because
 * getCount reads the pager's adapter.
 */
package com.ralsavik.precisionlabs.mixtank.utility.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One circle per page of a ViewPager in a row; the circle of the current page is filled, the
 * others are outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels. On a density-2 screen, radius is 8 px and the stroke below is 8 / 4 = 2
        // px.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.GRAY);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 4);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Set here as well as in onPageSelected, so the filled circle moves right away and not
        // only when the pager reports the change.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The pager calls this through the listener added in setViewPager, so swipes move the
        // filled circle.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        return viewPager.getAdapter().getCount();
    }

    /**
     * Circles are 2 radii wide with 2 radii between them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The stroke is added to the width because half of it lies outside the radius on each side
        // of an outlined circle.
        float diameter = 2 * radius + strokePaint.getStrokeWidth();
        // With radius 8, stroke 2 and 3 pages, the width is 3 × 18 + 2 × 16 = 86 px plus padding.
        // With zero pages it is only the padding.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * diameter + Math.max(count - 1, 0) * 2 * radius);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        // resolveSize keeps the wanted size unless the parent's spec forces or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Centre-to-centre step: one circle width plus the 2-radius gap, 34 px for the numbers
        // above.
        float distance = 2 * radius + strokePaint.getStrokeWidth() + 2 * radius;
        // Centres the row of centres in the view. For 86 px and 3 circles, x = (86 − 2 × 34) / 2 =
        // 9, which is half a circle width from the edge.
        float x = (getWidth() - (count - 1) * distance) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * distance, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
