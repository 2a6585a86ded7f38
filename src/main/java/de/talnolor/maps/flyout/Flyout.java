package de.talnolor.maps.flyout;

import androidx.fragment.app.Fragment;
import app.core.maps.flyout.FlyoutContent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.FlyoutFragment;
import de.talnolor.android.R;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout;

/**
 * The panel that slides up over the map with details of what was picked there. Its content goes
 * into {@link #container}, the panel of {@link #slidingPanel}; the area above the panel lets
 * touches through to the map. haf_anchorPoint on the flyout sets the panel's anchor. Listeners
 * hear of every settled or dragging state and of closing.
 */
public class Flyout extends FrameLayout {

    /** How often open content refreshes itself, in milliseconds. */
    public static final long REFRESH_DELAY = 30_000L;

    /** Where the panel is; CLOSED is the lowest, so open states compare greater. */
    public enum State {
        CLOSED,
        COLLAPSED,
        ANCHORED,
        EXPANDED,
        DRAGGING
    }

    /** Told about the flyout; override what you need. */
    public abstract static class Listener {
        public void onStateChanged(@NonNull Flyout flyout, @NonNull State state, int height) {
        }

        public void onClosed() {
        }

        /** [content] is now shown in the flyout. */
        public void onContentChanged(@NonNull Flyout flyout, @NonNull FlyoutContent content) {
        }
    }

    @NonNull public final SlidingUpPanelLayout slidingPanel;
    @NonNull public final FrameLayout container;
    @NonNull public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The state to open to once the panel is laid out, or null when none waits. */
    @Nullable public State pendingState;

    @NonNull private State lastState = State.CLOSED;

    public Flyout(@NonNull Context context) {
        this(context, null);
    }

    public Flyout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        slidingPanel = new SlidingUpPanelLayout(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        try {
            slidingPanel.setAnchorPoint(a.getFloat(R.styleable.SlidingUpPanelLayout_haf_anchorPoint, 1.0f));
        } finally {
            a.recycle();
        }
        slidingPanel.addView(new View(context), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        slidingPanel.addView(container, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        addView(slidingPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                applyPendingState();
                dispatchState();
                return true;
            }
        });
    }

    @NonNull
    public State getState() {
        return toState(slidingPanel.getSlideState());
    }

    /** Opens the panel to [state]; before the panel is laid out the state waits in {@link #pendingState}. */
    public void open(@NonNull State state) {
        if (state == State.CLOSED || state == State.DRAGGING) {
            return;
        }
        if (!isLaidOut()) {
            pendingState = state;
            return;
        }
        pendingState = null;
        slidingPanel.setPanelState(toPanelState(state));
    }

    public void collapse() {
        open(State.COLLAPSED);
    }

    public void close() {
        close(true);
    }

    /** Hides the panel; without [animate] its content is dropped at once rather than when it is gone. */
    public void close(boolean animate) {
        pendingState = null;
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        if (!animate) {
            container.removeAllViews();
        }
    }

    private void applyPendingState() {
        State pending = pendingState;
        if (pending != null && isLaidOut()) {
            pendingState = null;
            slidingPanel.setPanelState(toPanelState(pending));
        }
    }

    private void dispatchState() {
        State state = getState();
        if (state == lastState) {
            return;
        }
        lastState = state;
        int height = Math.max(0, slidingPanel.getHeight() - container.getTop());
        for (Listener l : listeners) {
            l.onStateChanged(this, state, height);
        }
        if (state == State.CLOSED) {
            container.removeAllViews();
            for (Listener l : listeners) {
                l.onClosed();
            }
        }
    }

    @NonNull
    private static State toState(@NonNull SlidingUpPanelLayout.PanelState state) {
        switch (state) {
            case EXPANDED:
                return State.EXPANDED;
            case ANCHORED:
                return State.ANCHORED;
            case COLLAPSED:
                return State.COLLAPSED;
            case DRAGGING:
                return State.DRAGGING;
            default:
                return State.CLOSED;
        }
    }

    @NonNull
    private static SlidingUpPanelLayout.PanelState toPanelState(@NonNull State state) {
        switch (state) {
            case EXPANDED:
                return SlidingUpPanelLayout.PanelState.EXPANDED;
            case ANCHORED:
                return SlidingUpPanelLayout.PanelState.ANCHORED;
            case COLLAPSED:
                return SlidingUpPanelLayout.PanelState.COLLAPSED;
            default:
                return SlidingUpPanelLayout.PanelState.HIDDEN;
        }
    }

    /** The fragment shown in the panel, or null; while the panel is open RunnableTask type 5 refreshes it every {@link #REFRESH_DELAY}. */
    @Nullable private FlyoutContent content;

    @Nullable
    public FlyoutContent getContent() {
        return content;
    }

    public void setContent(@Nullable FlyoutContent content) {
        this.content = content;
    }

    /** The screen whose fragments the content fragments are (the map screen shows its contents here). */
    @Nullable private Fragment host;

    public void registerHost(@NonNull Fragment host) {
        this.host = host;
        attachContent();
    }

    /** Puts the content fragment into the panel where the host is added and the content not yet. */
    private void attachContent() {
        Fragment owner = host;
        FlyoutContent shown = content;
        if (owner != null && owner.isAdded() && shown != null && !shown.isAdded()) {
            owner.getChildFragmentManager().beginTransaction()
                    .replace(container.getId(), shown)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows [content] in the panel, opened to [state]: the content fragment goes into the panel
     * through the host's fragments, once the host is added.
     */
    public void show(@NonNull FlyoutContent content, @NonNull State state, boolean animate) {
        this.content = content;
        attachContent();
        open(state);
        for (Listener l : listeners) {
            l.onContentChanged(this, content);
        }
    }
}
