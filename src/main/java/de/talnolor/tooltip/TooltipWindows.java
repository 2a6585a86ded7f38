package de.talnolor.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import de.talnolor.android.tooltips.R;

import app.core.StartLocationMapper;
import app.core.TooltipDimmer;
import app.core.TooltipPointer;

public final class TooltipWindows {

    public interface Listener {
    }

    /**
     * Shows the tooltip in the provided window.
     *
     * @param window          the window the tooltip should be shown in (usually the activity's)
     * @param tooltipParams   the content and appearance of the tooltip
     * @param startLocMapper  passed on to the listener for residual events of the tooltip
     */
    public static TooltipView showTooltip(@NonNull Window window, @NonNull TooltipParams tooltipParams, @Nullable StartLocationMapper startLocMapper) {
        // Wrapping the window's context in the tooltip style lets the layout and the pointer
        // attributes below resolve against that style. The same style id is reused as the window
        // animation style.
        Context context = new ContextThemeWrapper(window.getContext(), tooltipParams.styleResId);
        // The view is inflated without a parent because it becomes the root of its own window, not
        // part of the activity's view tree.
        TooltipView tooltipView = (TooltipView) LayoutInflater.from(context).inflate(R.layout.tooltip_text, null);

        // key identifying this tooltip
        tooltipView.setTooltipKey(tooltipParams.key);

        tooltipView.setOnResidualEventsListener(new TooltipEventListener(window, tooltipParams, startLocMapper));

        ((TextView) tooltipView.findViewById(R.id.tooltip_text)).setText(tooltipParams.text);

        // Only type 2 gets a target highlight, dimmer and pointer. Other types show the text
        // alone.
        if (tooltipParams.type == 2) {
            Rect targetRect = new Rect();
            boolean wasShown = tooltipParams.getTargetRect(window, targetRect);
            // Target, dimmer and pointer are only set if the target could be determined
            if (wasShown) {
                tooltipView.setTarget(targetRect);

                TooltipDimmer dimmer = new TooltipDimmer();
                dimmer.cutoutPaint = new Paint();
                dimmer.cutoutPaint.setColor(context.getResources().getColor(R.color.haf_transparent));
                // CLEAR erases whatever the overlay drew under the cutout, so the target shows
                // through the dimmed area.
                dimmer.cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                dimmer.overlayColor = context.getResources().getColor(R.color.haf_tooltip_overlay);
                dimmer.cornerRadius = context.getResources().getDimension(R.dimen.haf_tiny);
                dimmer.padding = context.getResources().getDimension(R.dimen.haf_medium);
                tooltipView.setDimmer(dimmer);

                TooltipPointer pointer = new TooltipPointer();
                pointer.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The order of this array fixes the indexes 0, 1 and 2 read below, so keep them in
                // step. A missing attribute falls back to 0, which gives a transparent, zero-sized
                // pointer.
                TypedArray attrs = context.getTheme()
                        .obtainStyledAttributes(new int[]{R.attr.tooltipPointerFillColor, R.attr.tooltipPointerWidth,
                        R.attr.tooltipPointerHeight});
                try {
                    pointer.paint.setColor(attrs.getColor(0, 0));
                    pointer.width = attrs.getDimension(1, 0.0F);
                    pointer.height = attrs.getDimension(2, 0.0F);
                } finally {
                    // Recycled in finally so the TypedArray is released even if a read throws.
                    attrs.recycle();
                }
                pointer.paint.setStyle(Paint.Style.FILL);
                tooltipView.setPointer(pointer);
            }
        }

        // The decor view's token makes the overlay a sub-window of the activity window, so the
        // window must already be attached when this is called.
        createWindow(context, tooltipView, window.getDecorView().getWindowToken(), tooltipParams.styleResId);
        return tooltipView;
    }

    /**
     * Adds the tooltip view as new window overlay with proper layout parameters.
     *
     * @param context            holding the base context for creating the window
     * @param tooltipView        that holds the content
     * @param parentWindowToken  the parent window token
     * @param animationStyle     the window animations of the overlay
     */
    private static void createWindow(@NonNull Context context, @NonNull View tooltipView, @NonNull IBinder parentWindowToken, @StyleRes int animationStyle) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.setTitle(TooltipWindows.class.getName());
        params.packageName = context.getPackageName();
        // A panel window is stacked above the application window whose token it carries.
        params.type       = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width      = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height     = ViewGroup.LayoutParams.MATCH_PARENT;

        // The window is placed in full screen coordinates, including the area behind system bars,
        // so the overlay covers the whole display.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // Support notched display usage for devices running Android P or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Lets the underlying window show through
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = animationStyle;

        // Attach this overlay to the parent window (e.g. activity)
        params.token = parentWindowToken;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService may return null, and this fails loudly instead of silently showing no
        // tooltip.
        if (wm == null) {
            throw new IllegalStateException("WindowManager is not available");
        }

        ((ViewManager) wm).addView(tooltipView, params);
    }

    // Starts a tooltip from a screen (CallbackAdapter2 is one).
    public interface Trigger {
    }
}
