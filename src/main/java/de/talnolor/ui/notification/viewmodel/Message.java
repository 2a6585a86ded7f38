/*
 * A bindable list entry for one notification, built with chained setters and read by bound views.
 * It holds a date, header and main texts, an icon, an unread flag and an optional click listener.
 * compareTo sorts unread messages before read ones and, within each group, the larger date first.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import de.talnolor.common.R;
import app.core.ClockTime;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class Message extends BaseObservable implements Comparable<Message> {
    private ClockTime date;
    private String headerText;
    private int imageResource;
    private String mainText;
    private boolean unread;
    private MessageClickListener onClickListener;
    private Context context;
    private Drawable imageDrawable;

    public Message(Context context) {
        this.context = context;
    }

    public String getHeaderText() {
        // When no header text was set, a date-and-time header is built from date instead.
        return headerText == null ? StringUtils.getNiceDate(context, date, false, true, DateFormatType.NORMAL) + ", " + StringUtils.getNiceTime(
                context, date) : headerText;
    }

    public Message setHeaderText(String headerText) {
        this.headerText = headerText;
        return this;
    }

    public ClockTime getDate() {
        return date;
    }

    Message setDate(ClockTime date) {
        this.date = date;
        return this;
    }

    public int getImageResource() {
        return imageResource;
    }

    Message setImageResource(int imageResource) {
        this.imageResource = imageResource;
        return this;
    }

    public Message setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
        return this;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public Spanned getMainText() {
        // Parsed as HTML on every call, so tags in the stored text become styling.
        return Html.fromHtml(mainText);
    }

    Message setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    public boolean isUnread() {
        return unread;
    }

    public Message setUnread(boolean unread) {
        this.unread = unread;
        notifyPropertyChanged(5);
        return this;
    }

    public void onClick() {
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    @Bindable
    public String getUnreadIconDescription() {
        // Only unread messages get a content description; read ones return null.
        if (unread) {
            return context.getString(R.string.haf_descr_push_new_message);
        }
        return null;
    }

    /**
     * Returns void, unlike most setters here, so it has to end a setter chain, as it does in
     * GlobalMessageList.
     */
    public void setOnClickListener(MessageClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface MessageClickListener {
        void onClick();
    }

    @Override
    public int compareTo(@NonNull Message other) {
        // Unread always beats read, whatever the dates. Within a group the larger toMinutes()
        // value comes first: with 600 for this message and 540 for the other, 540 - 600 = -60, so
        // this message sorts first.
        if (isUnread() && !other.isUnread()) return -1;
        if (!isUnread() && other.isUnread()) return 1;
        return other.getDate().toMinutes() - getDate().toMinutes();
    }
}
