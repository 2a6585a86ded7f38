package core.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import core.base.ui.animation.AnimationProvider;

/**
 * The state of an expandable map, 1 collapsed or 2 expanded, and the animations of its changes:
 * expanding plays the start and the end-restore animations, collapsing the start-restore and the
 * end animations. While they run, {@link #transitionState} is 1. Its listeners hear each state
 * told and each drag that ends on the map.
 */
public class MapExpandController {

    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_EXPANDED = 2;

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface DragListener {
        /** A drag of kind [idx] ended [xOff], [yOff] pixels from where it began. */
        void onDragEnd(int idx, float xOff, float yOff);
    }

    public int state = STATE_COLLAPSED;
    /** 1 while the animations of a state change run, else 0. */
    public int transitionState = 0;

    public final List<AnimationProvider> startAnimations = new ArrayList<>();
    public final List<AnimationProvider> startRestoreAnimations = new ArrayList<>();
    public final List<AnimationProvider> endAnimations = new ArrayList<>();
    public final List<AnimationProvider> endRestoreAnimations = new ArrayList<>();

    public final Set<StateListener> stateListeners = new CopyOnWriteArraySet<>();
    public final Set<DragListener> dragListeners = new CopyOnWriteArraySet<>();

    private final List<Animator> running = new ArrayList<>();

    public void setState(int state) {
        this.state = state;
    }

    /** Plays the animations of the state set and tells the listeners; without [animate] the animations jump to their end. */
    public void notifyStateChanged(boolean animate) {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        List<Animator> animators = new ArrayList<>();
        for (AnimationProvider provider : state == STATE_EXPANDED ? startAnimations : startRestoreAnimations) {
            animators.add(provider.createAnimator());
        }
        for (AnimationProvider provider : state == STATE_EXPANDED ? endRestoreAnimations : endAnimations) {
            animators.add(provider.createAnimator());
        }
        running.addAll(animators);
        transitionState = running.isEmpty() ? 0 : 1;
        for (Animator animator : animators) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    running.remove(animation);
                    if (running.isEmpty()) {
                        transitionState = 0;
                    }
                }
            });
            animator.start();
            if (!animate) {
                animator.end();
            }
        }
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    public void notifyDragEnd(int idx, float xOff, float yOff) {
        for (DragListener listener : dragListeners) {
            listener.onDragEnd(idx, xOff, yOff);
        }
    }
}
