/*
 * Map overlay marker that draws an icon bitmap at a geographic position and, when selected, a
 * speech-bubble box with a text label above it. The constructor measures the text and precomputes
 * the bubble outline relative to the origin. drawIcon and drawBubble project the position into the
 * shared screenPoint, then rotate by the negated viewport rotation. onHitTest uses the same
 * projection to tell taps on the marker from taps on the open bubble.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

public class MapInfoWindow extends MapOverlayItem {
    public boolean selected = false;
    public Context context;
    public GeoPoint position;
    @Nullable
    public Bitmap icon;
    public String text;
    public float boxWidth;
    public float boxHeight;
    public int bitmapHeight;
    public Path bubblePath;
    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public float padding;
    public int touchSlop;
    public RectF bounds;
    /**
     * Fractions of the icon's width and height placed on the projected point; 0.5 centers the
     * icon, and setAnchor ignores values outside 0 to 1.
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Matrix matrix = new Matrix();
    public float scale;
    /**
     * Shared by both draw methods, which overwrite it on every call.
     */
    public final Point screenPoint = new Point();

    public MapInfoWindow(Context context, GeoPoint position, String text, @Nullable Bitmap icon) {
        this.context = context;
        this.position = position;
        this.text = text;
        this.icon = icon;

        // The touch slop widens the marker's hit rectangle in onHitTest.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        padding = this.context.getResources().getDimension(R.dimen.haf_map_infowindow_padding);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(this.context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        textPaint.setColor(Color.BLACK);

        // Box size is the text's tight bounds plus padding on each side. For example, 100x20 px
        // text with padding 8 gives a 116x36 box. With null text the box stays 0x0.
        if(text != null) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            boxWidth = textBounds.right - textBounds.left + (2 * padding);
            boxHeight = textBounds.bottom - textBounds.top + (2 * padding);
        }

        Paint.FontMetrics fm = new Paint.FontMetrics();
        textPaint.getFontMetrics(fm);


        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(this.context.getResources().getDimension(R.dimen.haf_map_infowindow_border_width));
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);

        bubblePath = new Path();

        // The bubble is built only when both text and icon exist; otherwise bounds stays null,
        // which onHitTest checks before using it.
        if(text != null && icon != null) {
            bitmapHeight = icon.getHeight();
            // Coordinates are relative to the projected point, with negative y upward. For a 40x40
            // icon and a 116x36 box, the tip sits at (0,-20), the pointer base at x ±10 and y -30,
            // and the box spans x -58..58 and y -66..-30.
            bubblePath.moveTo(0, -bitmapHeight / 2f);

            bubblePath.lineTo(-icon.getWidth() / 4f, -bitmapHeight / 4f * 3);
            bubblePath.lineTo(-boxWidth / 2f, -bitmapHeight / 4f * 3);
            bubblePath.lineTo(-boxWidth / 2f, -bitmapHeight / 4f * 3 - boxHeight);
            bubblePath.lineTo(boxWidth / 2f, -bitmapHeight / 4f * 3 - boxHeight);
            bubblePath.lineTo(boxWidth / 2f, -bitmapHeight / 4f * 3);
            bubblePath.lineTo(icon.getWidth() / 4f, -bitmapHeight / 4f * 3);
            bubblePath.close();

            bounds = new RectF();
            // With exact set to true the rectangle is tight; it later serves as the bubble's tap
            // area.
            bubblePath.computeBounds(bounds, true);
        }
    }

    @Override
    public void drawIcon(@NonNull Canvas canvas, @NonNull final MapView mapView) {
        if(icon != null) {
            mapView.projection.toPixels(position, screenPoint);
            // Shifts the bitmap so the anchor fraction lands on the point; a 40x40 icon with
            // anchor (0.5, 1) is drawn from (x-20, y-40). It is then rotated about that point.
            matrix.setTranslate(screenPoint.x - (icon.getWidth() * anchorX), screenPoint.y - (icon.getHeight() * anchorY));
            matrix.postRotate(-mapView.viewport.rotation, screenPoint.x, screenPoint.y);
            canvas.drawBitmap(icon, matrix, bitmapPaint);
        }
    }

    @Override
    public final void drawBubble(@NonNull Canvas canvas, @NonNull final MapView mapView) {
        if(icon != null) {
            mapView.projection.toPixels(position, screenPoint);
            // Draws only for a selected marker with text; save and restore keep the rotation from
            // affecting later drawing.
            if(text != null && selected) {
                canvas.save();
                canvas.rotate(-mapView.viewport.rotation, screenPoint.x, screenPoint.y);

                // pop-up info window
                bubblePath.offset(screenPoint.x, screenPoint.y);
                // The path is shifted to screen coordinates for drawing and shifted back right
                // after, so it stays origin-relative for the next frame.
                canvas.drawPath(bubblePath, backgroundPaint);
                canvas.drawPath(bubblePath, borderPaint);
                bubblePath.offset(-screenPoint.x, -screenPoint.y);

                // draw text
                canvas.drawText(text, screenPoint.x - boxWidth / 2f + padding, screenPoint.y - bitmapHeight / 4f * 3 - padding, textPaint);
                canvas.restore();
            }
        }
    }


    @Override
    public final boolean onHitTest(MotionEvent motionEvent, MapView mapView) {
        // Only single-pointer events on a marker with an icon can hit; multi-touch events return
        // false.
        if (motionEvent.getPointerCount() == 1 && icon != null) {

            final Point screenPoint = mapView.projection.toPixels(position, null);

            PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());

            boolean bubbleClicked = false;

            // While the marker is selected, the origin-relative bubble bounds are moved to screen
            // space for the test and moved back, as in drawBubble.
            if (selected && bounds != null) {
                bounds.offset(screenPoint.x, screenPoint.y);
                bubbleClicked = bounds.contains((int)pointF.x, (int)pointF.y);
                bounds.offset(-screenPoint.x, -screenPoint.y);
            }

            // The hit area is an icon-sized rectangle centered on the point regardless of anchor
            // or rotation, grown by touchSlop on every side.
            RectF markerRect = new RectF(
                    screenPoint.x - (icon.getWidth() / 2f) - touchSlop,
                    screenPoint.y - (icon.getHeight() / 2f) - touchSlop,
                    screenPoint.x + (icon.getWidth() / 2f) + touchSlop,
                    screenPoint.y + (icon.getHeight() / 2f) + touchSlop
            );

            // A tap inside the open bubble is not a marker hit, even where the two areas overlap.
            return !bubbleClicked && markerRect.contains(pointF.x, pointF.y);
        }
        return false;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setAnchor(float anchorX, float anchorY) {
        // Each axis is checked on its own, so setAnchor(0.5f, 2f) changes only anchorX.
        if (anchorX >= 0f && anchorX <= 1f) {
            this.anchorX = anchorX;
        }
        if (anchorY >= 0f && anchorY <= 1f) {
            this.anchorY = anchorY;
        }
    }

    public void setIcon(Bitmap icon) {
        // no op
    }

    public void attachDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
        // no op
    }

}
