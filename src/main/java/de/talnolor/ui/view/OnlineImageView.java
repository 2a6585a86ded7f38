package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image of a news item (haf_view_news_item_summary). */
public class OnlineImageView extends AppCompatImageView {
    public OnlineImageView(Context context) {
        super(context);
    }

    public OnlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // EventView: an image from the net, fitted into the view when resizeBitmap is set.
    private boolean resizeBitmap;
    private String imageUrl;

    public void setResizeBitmap(boolean resizeBitmap) {
        this.resizeBitmap = resizeBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Loads the image at url into the view. */
    public void setImageUrl(String url) {
        imageUrl = url;
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(this).load(url);
        (resizeBitmap ? request.fitCenter() : request).into(this);
    }
}
