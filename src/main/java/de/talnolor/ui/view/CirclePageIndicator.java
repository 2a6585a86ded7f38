/*
 * Three listeners keep the dots current: a page selection on the pager moves the filled dot, a
 * swapped adapter moves the data observer to the new adapter, and a data change on the adapter
 * re-measures and redraws. Nothing is followed until setViewPager is called, and each call
 * detaches the listeners from the previous pager first, so one pager at a time drives the view.
 * Both measuring and drawing work from pageCount, which is zero while there is no adapter.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled and larger. It
 * follows the pager's page changes and its adapter's page count.
 */
public class CirclePageIndicator extends View {

    /**
     * Fills the current page's dot.
     */
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the other dots as rings whose outline is one density unit wide.
     */
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels, fixed at construction from the screen density.
     */
    private final float radius;
    private final float spacing;
    @Nullable
    private ViewPager viewPager;
    @Nullable
    private PagerAdapter observedAdapter;
    /**
     * Not limited to the page count; if it lies outside 0 to count minus 1, no dot is drawn
     * filled.
     */
    private int currentPage;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    /**
     * Moves the data observer whenever the pager gets a new adapter, so the page count follows the
     * new adapter.
     */
    private final ViewPager.OnAdapterChangeListener adapterListener =
            (pager, oldAdapter, newAdapter) -> observe(newAdapter);

    /**
     * A new page count can change the needed width, so the layout is requested as well as a
     * redraw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // For example, a density of 2 gives a radius of 8 px and a spacing of 16 px.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(ContextCompat.getColor(context, R.color.haf_view_indicator_current));
        otherPaint.setStyle(Paint.Style.STROKE);
        otherPaint.setStrokeWidth(density);
        otherPaint.setColor(ContextCompat.getColor(context, R.color.haf_view_indicator_other));
    }

    /** Shows the pages of this pager from now on; null shows none. */
    public void setViewPager(@Nullable ViewPager pager) {
        // Returning here stops the same listeners from being added twice to one pager.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
            // onPageSelected reports only later changes, so the start page is read from the pager
            // here.
            currentPage = pager.getCurrentItem();
        }
        // A null pager also unregisters the view from the old adapter.
        observe(pager != null ? pager.getAdapter() : null);
    }

    private void observe(@Nullable PagerAdapter adapter) {
        // Unregistering first means changes to the old adapter no longer reach this view.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return observedAdapter != null ? observedAdapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Each dot's slot is sized for the larger current dot (radius plus 1); a radius of 8 gives
        // a slot 18 px wide.
        float diameter = 2 * (radius + 1);
        // Three pages with 18 px slots and 16 px spacing need 3*18 + 2*16 = 86 px plus padding;
        // max keeps zero pages at zero width instead of minus one spacing.
        int width = (int) Math.ceil(count * diameter + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(diameter) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float diameter = 2 * (radius + 1);
        float total = count * diameter + (count - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row of dots horizontally; if the row is wider than the content area, left
        // falls inside the left padding.
        float left = getPaddingLeft() + (contentWidth - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centre of slot i; with the numbers above, dot 1 sits at left + 34 + 9.
            float cx = left + i * (diameter + spacing) + diameter / 2f;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius + 1, currentPaint);
            } else {
                canvas.drawCircle(cx, cy, radius, otherPaint);
            }
        }
    }
}
