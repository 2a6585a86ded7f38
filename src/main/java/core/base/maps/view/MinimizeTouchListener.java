package core.base.maps.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import de.talnolor.maps.screen.ExpandingMapScreen;

/**
 * Collapses the map of [screen] when its minimize handle is swiped up by more than the touch
 * slop; other touches go on to the handle's own click handling.
 */
public class MinimizeTouchListener implements View.OnTouchListener {

    public final ExpandingMapScreen screen;
    private float downY;

    public MinimizeTouchListener(@NonNull ExpandingMapScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return false;
            case MotionEvent.ACTION_UP:
                if (downY - event.getRawY() > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    screen.setExpanded(false);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
