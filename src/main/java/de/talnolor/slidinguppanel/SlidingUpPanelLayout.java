/*
 * A two-child layout that keeps its first child filling the padded area and slides its second
 * child, the panel, up and down over it. The panel's position lives in slideOffset, and slideRange
 * (set in onMeasure) turns it into a pixel top through topFor, so measuring must come before
 * layout or sliding. ViewDragHelper moves the panel for both finger drags and programmatic slides.
 * While it moves, the state is DRAGGING; once the helper goes idle, onViewDragStateChanged reads
 * the final state back from the panel's top.
 */
package de.talnolor.slidinguppanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import de.talnolor.android.R;

/**
 * Lays a panel over the main content, from the bottom up. Its first child is the main content,
 * its second the panel. Collapsed, the panel shows only its top (haf_panelHeight, 68dp by
 * default); expanded, all of it; anchored, the share given by the anchor point (1.0 by default,
 * which is expanded); hidden, nothing. While touch is enabled the user drags the panel, and on
 * release it settles on the nearest of these states in the direction of the fling.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Where the panel is. */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Converted to pixels with the display density at construction; at density 2.0 this gives 136
     * px.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private final ViewDragHelper dragHelper;
    /**
     * The part of the panel that stays visible when collapsed; it is also subtracted from the
     * panel height to get slideRange.
     */
    private final int panelHeight;
    private float anchorPoint;
    private boolean touchEnabled = true;
    private PanelState slideState = PanelState.COLLAPSED;
    /** 0 collapsed, 1 expanded, below 0 towards hidden. */
    private float slideOffset;
    /**
     * How many pixels the panel top travels from collapsed to expanded. It stays 0 until measured
     * or while there is no panel.
     */
    private int slideRange;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        try {
            panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_haf_panelHeight,
                    Math.round(DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density));
            // This value does not go through the range check that setAnchorPoint applies.
            anchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_haf_anchorPoint, 1.0f);
        } finally {
            a.recycle();
        }
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public PanelState getSlideState() {
        return slideState;
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    /** The share of the panel shown when anchored, above 0 and at most 1. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0f && anchorPoint <= 1f) {
            this.anchorPoint = anchorPoint;
        }
    }

    /** Moves the panel to the state, sliding once laid out; DRAGGING is no state to move to. */
    public void setPanelState(@NonNull PanelState state) {
        if (state == PanelState.DRAGGING || state == slideState) {
            return;
        }
        float target = offsetOf(state);
        View panel = panel();
        // Before the first layout there is nothing to animate, so only the offset is stored, and
        // onLayout places the panel from it.
        if (panel == null || !ViewCompat.isLaidOut(this)) {
            slideOffset = target;
            slideState = state;
            requestLayout();
            return;
        }
        // A true return means the helper has started a slide. The final state is not remembered
        // here; it is read back from the panel's resting top when the helper goes idle.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(target))) {
            slideState = PanelState.DRAGGING;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // The panel already sits at the target top, so the new state is set at once.
            slideOffset = target;
            slideState = state;
        }
    }

    private float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                // The panel is pushed down by exactly its visible height: with panelHeight 136 and
                // slideRange 864 the offset is -136/864, and topFor gives collapsedTop + 136, the
                // bottom padding edge. The -1 only keeps the offset below 0.
                return slideRange > 0 ? -(float) panelHeight / slideRange : -1f;
            default:
                return 0f;
        }
    }

    @Nullable
    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedTop() {
        // Depends on the measured height, so it is only valid after onMeasure.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    private int topFor(float offset) {
        // With height 1000, no padding, panelHeight 136 and a 1000 px panel, slideRange is 864 and
        // collapsedTop is 864. Offset 1 then gives top 0, and offset 0.5 gives 432.
        return collapsedTop() - Math.round(offset * slideRange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored; the layout always takes the full given size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec;
            // The content child always fills the inner height. The panel may wrap its content up
            // to that height, or take a fixed height capped at it.
            if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
        View panel = panel();
        slideRange = panel != null ? Math.max(0, panel.getMeasuredHeight() - panelHeight) : 0;
        // A change in slideRange moves the hidden offset, so it is recomputed to keep a hidden
        // panel just below the bottom edge.
        if (slideState == PanelState.HIDDEN) {
            slideOffset = offsetOf(PanelState.HIDDEN);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 1 ? topFor(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling drops any drag in progress when touch is switched off mid-gesture.
        if (!touchEnabled || panel() == null) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (!touchEnabled || panel == null) {
            return super.onTouchEvent(ev);
        }
        // A touch that starts outside the panel returns false, so this view receives no further
        // events of that gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !dragHelper.isViewUnder(panel, (int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the slides started by smoothSlideViewTo and settleCapturedViewAt one frame at a
        // time until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return touchEnabled && child == panel();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // ViewDragHelper uses this range for its touch-slop check and to scale the settle
            // duration; a zero range disables vertical drag detection.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the panel between the expanded and collapsed tops, so a finger can never drag
            // it into hiding.
            return Math.max(topFor(1f), Math.min(top, collapsedTop()));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // For example, top 432 with collapsedTop 864 and range 864 gives offset 0.5.
            slideOffset = slideRange > 0 ? (float) (collapsedTop() - top) / slideRange : 0f;
            slideState = PanelState.DRAGGING;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Stops, in the fling's direction, at the next of collapsed, anchored and expanded;
            // without a fling at the nearest.
            float[] stops = anchorPoint < 1f ? new float[]{0f, anchorPoint, 1f} : new float[]{0f, 1f};
            float target = stops[0];
            // Negative yvel is an upward fling. From offset 0.3 with stops {0, 0.5, 1}, an upward
            // fling picks 0.5, a downward fling picks 0, and with no fling 0.5 wins (0.2 away
            // against 0.3).
            if (yvel < 0) {
                // If no stop lies above the current offset, the top stop is used.
                target = stops[stops.length - 1];
                for (float stop : stops) {
                    if (stop > slideOffset) {
                        target = stop;
                        break;
                    }
                }
            } else if (yvel > 0) {
                for (float stop : stops) {
                    if (stop < slideOffset) {
                        target = stop;
                    }
                }
            } else {
                for (float stop : stops) {
                    if (Math.abs(stop - slideOffset) < Math.abs(target - slideOffset)) {
                        target = stop;
                    }
                }
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target));
            ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            View panel = panel();
            if (panel != null) {
                // The offset is recomputed from the resting top, since a programmatic slide does
                // not move the offset along the way.
                slideOffset = slideRange > 0 ? (float) (collapsedTop() - panel.getTop()) / slideRange : 0f;
            }
            // Any resting offset strictly between 0 and 1 counts as ANCHORED, even one that
            // differs from anchorPoint.
            if (slideOffset >= 1f) {
                slideState = PanelState.EXPANDED;
            } else if (slideOffset < 0f) {
                slideState = PanelState.HIDDEN;
            } else if (slideOffset == 0f) {
                slideState = PanelState.COLLAPSED;
            } else {
                slideState = PanelState.ANCHORED;
            }
        }
    }
}
