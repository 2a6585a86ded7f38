/*
 * Touch handling runs in two stages. onInterceptTouchEvent records where a gesture starts and
 * takes the gesture away from the children once it turns into a horizontal drag. After that,
 * onTouchEvent moves every child with the finger, and finishSwipe decides whether the row is
 * swiped away or slides back. slideContentTo animates the children and runs the follow-up step
 * once. expand and collapse change the row's height through its layout params and share
 * heightAnimator, which each cancels before it starts.
 */
package de.talnolor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

/**
 * A row that the user can swipe sideways out of sight. A swipe further than a third of its width
 * is reported to the swipe listener and the swipe-delete listener, and the row then slides back,
 * so that a list that removed its item can show the next one in its place; a shorter swipe only
 * slides back. {@link #collapse()} folds the row to no height at once, {@link #expand()} unfolds
 * it again with an animation.
 */
public class HorizontalSwipeLayout extends FrameLayout {

    /** Told of a swipe that went far enough. */
    public interface OnSwipeListener {
        void onSwipe(HorizontalSwipeLayout layout);
    }

    /** Told of a swipe that went far enough, as the request to delete the row's item. */
    public interface SwipeDeleteListener {
        void onSwipeDelete(HorizontalSwipeLayout swipeLayout);
    }

    /**
     * One duration is used both for the height animation in expand and for each child's slide.
     */
    private static final long ANIMATION_MILLIS = 200L;

    /**
     * Distance in pixels, scaled to the screen, that a finger must travel sideways before a drag
     * begins.
     */
    private final int touchSlop;
    @Nullable
    private OnSwipeListener onSwipeListener;
    @Nullable
    private SwipeDeleteListener swipeDeleteListener;
    /**
     * downX and downY hold where the current gesture began; both touch handlers set them on
     * ACTION_DOWN.
     */
    private float downX;
    private float downY;
    /**
     * Becomes true once horizontal travel wins, and stays true until up, cancel or the next down.
     */
    private boolean dragging;
    @Nullable
    private ValueAnimator heightAnimator;

    public HorizontalSwipeLayout(Context context) {
        this(context, null);
    }

    public HorizontalSwipeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A background from the layout is kept. Otherwise this colour shows wherever the content
        // has slid aside.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.haf_view_swipe_background));
        }
    }

    public void setOnSwipeListener(@Nullable OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setSwipeDeleteListener(@Nullable SwipeDeleteListener listener) {
        this.swipeDeleteListener = listener;
    }

    /** Folds the row to no height at once, its content back in place. */
    public void collapse() {
        // Cancelling first stops a running expand from writing its heights over the collapse.
        cancelHeightAnimation();
        setContentOffset(0f);
        setHeight(0);
    }

    /** Unfolds the row from its present height to the height that its content wants. */
    public void expand() {
        cancelHeightAnimation();
        setContentOffset(0f);
        // Before the first layout the width is 0, so the parent's width is used. An exact width
        // with an unspecified height measures the content's natural height.
        int width = getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int target = getMeasuredHeight();
        // A fixed height in the params (0 or more) is the start, for example 0 after collapse, so
        // the animation runs 0 → target. MATCH_PARENT and WRAP_CONTENT are negative, so the
        // current height is used instead.
        int start = getLayoutParams() != null && getLayoutParams().height >= 0 ? getLayoutParams().height : getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(start, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(a -> setHeight((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation ends at WRAP_CONTENT so the row follows later content changes. A
                // cancel also ends here, which is why collapse sets its height only after
                // cancelling.
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        heightAnimator = animator;
        animator.start();
    }

    private void cancelHeightAnimation() {
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view with no layout params yet gets new ones that fill the parent's width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Only the children are moved, so the layout and its background stay in place.
     */
    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only after startsDrag reports a drag. From then on, this layout's
        // onTouchEvent receives the gesture instead of the children.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Example: dx 30, dy 10 and a slop of 16 start a drag. Once dragging is set, the check is
        // skipped.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Keeps ancestors, such as a scrolling parent, from taking over the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Claiming the down makes sure this layout receives the following moves even when
                // no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    // The content follows the finger by its distance from the down point.
                    setContentOffset(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A tap that never became a drag leaves the content as it is.
                    finishSwipe(ev.getX() - downX);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                slideContentTo(0f, null);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void finishSwipe(float offset) {
        // Example: at width 300 a swipe must pass 100 px. A row with no width always slides back.
        if (getWidth() > 0 && Math.abs(offset) > getWidth() / 3f) {
            // The content slides out fully on the side the finger moved. The listeners run only
            // after it is out of sight.
            slideContentTo(Math.signum(offset) * getWidth(), () -> {
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipe(this);
                }
                if (swipeDeleteListener != null) {
                    swipeDeleteListener.onSwipeDelete(this);
                }
                // The content jumps back without animation, so the row shows content again, for
                // example the next item bound into it.
                setContentOffset(0f);
            });
        } else {
            slideContentTo(0f, null);
        }
    }

    private void slideContentTo(float offset, @Nullable Runnable then) {
        // With no child nothing animates to run the end action, so the follow-up step runs at
        // once.
        if (getChildCount() == 0) {
            if (then != null) {
                then.run();
            }
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            android.view.ViewPropertyAnimator animator = getChildAt(i).animate().translationX(offset).setDuration(ANIMATION_MILLIS);
            // The end action is attached only to the first child's animation, so the listeners
            // fire once. All the slides share one duration.
            if (i == 0 && then != null) {
                animator.withEndAction(then);
            }
        }
    }
}
