package core.base.ui.animation;

import android.animation.Animator;

import androidx.annotation.NonNull;

/** Makes the animator of one step of a map's expanding or collapsing, afresh each time it runs. */
public interface AnimationProvider {
    @NonNull
    Animator createAnimator();
}
