package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.maps.event.MapTouchEvent;
import app.core.maps.listener.MapListener;
import core.base.maps.event.CameraMoveEvent;
import core.base.maps.listener.MapListenerAdapter;
import core.base.ui.MapExpandController;
import de.talnolor.maps.screen.ExpandingMapScreen;

/**
 * The frame of a request screen's map that expands and collapses it ({@link #controller}).
 * Collapsed, it takes the touches itself and a tap expands it (while expanding is enabled).
 * Expanded, the touches go on to the map; it tells the map screen's listeners the touch, the
 * camera moving under a drag and, as drag 2, where the drag ended. A crosshair marks the centre
 * while expanded, unless disabled or hidden for the moment.
 */
public class RequestScreenMapInputLayout extends FrameLayout implements MapExpandController.StateListener {

    /** The kind of drag that moves the map. */
    public static final int DRAG_MAP = 2;

    public final MapExpandController controller = new MapExpandController();
    public final ImageView centerMarker;
    public boolean expandingEnabled = true;
    public boolean disableCenterMarker;
    public boolean hideCenterMarker;
    @Nullable
    public ExpandingMapScreen mapScreen;

    private float downX;
    private float downY;
    private boolean dragging;

    public RequestScreenMapInputLayout(@NonNull Context context) {
        this(context, null);
    }

    public RequestScreenMapInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        centerMarker = new ImageView(context);
        centerMarker.setImageResource(de.talnolor.android.R.drawable.haf_ic_target_picker_normal);
        addView(centerMarker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        controller.stateListeners.add(this);
        updateCenterMarker();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The map's view is added later; the crosshair stays on top of it.
        if (child != centerMarker && centerMarker != null) {
            centerMarker.bringToFront();
        }
    }

    public void setExpandingEnabled(boolean enabled) {
        expandingEnabled = enabled;
    }

    public void setMapScreen(@Nullable ExpandingMapScreen screen) {
        mapScreen = screen;
    }

    public void setDisableCenterMarker(boolean disable) {
        disableCenterMarker = disable;
        updateCenterMarker();
    }

    public void setHideCenterMarker(boolean hide) {
        hideCenterMarker = hide;
        updateCenterMarker();
    }

    /** Shows the crosshair again after it was hidden for a touch or a camera move. */
    public void resetCenterMarker() {
        setHideCenterMarker(false);
    }

    public void setMarkerOffsetHorizontal(int offset) {
        centerMarker.setTranslationX(offset);
    }

    public void setMarkerOffsetVertical(int offset) {
        centerMarker.setTranslationY(offset);
    }

    public void expand() {
        if (controller.state != MapExpandController.STATE_EXPANDED) {
            controller.setState(MapExpandController.STATE_EXPANDED);
            controller.notifyStateChanged(true);
        }
    }

    public void collapse() {
        if (controller.state != MapExpandController.STATE_COLLAPSED) {
            controller.setState(MapExpandController.STATE_COLLAPSED);
            controller.notifyStateChanged(true);
        }
    }

    @Override
    public void onStateChanged(int state) {
        updateCenterMarker();
    }

    private void updateCenterMarker() {
        boolean shown = !disableCenterMarker && !hideCenterMarker && controller.state == MapExpandController.STATE_EXPANDED;
        centerMarker.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (controller.state == MapExpandController.STATE_EXPANDED && mapScreen != null) {
            tellMapListeners(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Collapsed, the map does not move: the touches are the layout's.
        return controller.state != MapExpandController.STATE_EXPANDED || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller.state == MapExpandController.STATE_EXPANDED) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && expandingEnabled) {
            performClick();
            expand();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tellMapListeners(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                MapTouchEvent touch = new MapTouchEvent(MotionEvent.ACTION_DOWN);
                mapScreen.getMapListeners().dispatch(l -> ((MapListener) l).onMapTouch(touch));
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging = dragging || Math.abs(dx) > slop || Math.abs(dy) > slop;
                if (dragging) {
                    CameraMoveEvent move = new CameraMoveEvent(dx, dy);
                    mapScreen.getMapListeners().dispatch(l -> {
                        if (l instanceof MapListenerAdapter) {
                            ((MapListenerAdapter) l).onCameraMove(move);
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.notifyDragEnd(DRAG_MAP, dx, dy);
                break;
            default:
        }
    }
}
