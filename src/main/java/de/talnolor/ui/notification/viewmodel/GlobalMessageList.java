/*
 * Turns push-subscription messages and, when the app config allows it, RSS items into Message
 * objects for a list, and routes clicks on them to UiCallbacks. update() starts a background
 * UpdateMessagesTask only when it can switch the updating flag from false to true, so requests
 * that overlap are dropped. addPushMessages and addRssMessages append to a caller's list. A local
 * broadcast receiver, registered by startListenForUpdates and removed by stopListenForUpdates,
 * triggers a silent update. A push click either shows a connection at once or loads it behind a
 * cancelable progress dialog.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.AppConfig;
import de.talnolor.app.BaseActivity;
import app.core.ClockTime;
import app.core.Connection;
import app.core.ConnectionRequest;
import de.talnolor.data.PushSubscription;
import de.talnolor.data.RssFeedContent;
import app.core.ConnectionRequestParams;
import de.talnolor.data.request.connection.RequestContext;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssStorage;
import de.talnolor.init.Initializer;
import de.talnolor.notification.loader.PushConnectionLoader;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.style.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.navigation.NewsNavigator;
import de.talnolor.ui.notification.adapter.MessageListAdapter;
import de.talnolor.ui.notification.adapter.RssHistory;
import de.talnolor.utils.DrawableUtils;
import de.talnolor.utils.TimeFormatUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class GlobalMessageList extends BaseObservable {

    /**
     * Another update can start only after this flag is back to false.
     */
    AtomicBoolean updating = new AtomicBoolean(false);
    UiCallbacks callbacks;
    Context context;
    final MessageListAdapter messageAdapter;
    /**
     * Filled by addRssMessages with one entry per RSS message, in the order the messages are
     * appended; an entry is null when no channel item matched.
     */
    Vector<RssItem> rssItems = new Vector<>();
    private UpdateReceiver updateReceiver;

    public int[] getColorSchemeResources() {
        return new int[]{R.color.haf_accent};
    }

    public boolean isSwipeRefreshEnabled() {
        return AppConfig.getInstance().isPullToRefreshEnabled();
    }

    public interface UiCallbacks {
        void showConnection(PushSubscription pushItem, ConnectionRequestParams loadedPush);

        void showLoadedConnection(Connection connection, ConnectionRequest request, RequestContext contact);

        void showMessage(CharSequence message);

        void showCancelableProgress(String message, DialogInterface.OnCancelListener cancelListener);

        void setRefreshing(boolean refreshing);

        void hideProgress();
    }

    public GlobalMessageList(Context context, UiCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        messageAdapter = new MessageListAdapter(context);
    }

    public void update(boolean showLoading) {
        // compareAndSet checks and claims the flag in one atomic step. Two quick calls, such as a
        // pull-to-refresh and a broadcast, therefore start only one thread.
        if (updating.compareAndSet(false, true)) {

            if (showLoading) {
                // UpdateReceiver passes false, so updates triggered by a broadcast run without the
                // refresh indicator.
                callbacks.setRefreshing(true);
            }

            new Thread(new UpdateMessagesTask(this)).start();
        }
    }

    final void addPushMessages(List<Message> messages) {
        // Every stored key is visited. A key whose subscription loads as null is skipped, and each
        // stored message of a subscription becomes one Message.
        Vector<String> keys = PushStorage.getKeys(context);

        for (String key : keys) {
            PushSubscription pushItem = PushStorage.getSubscription(context, key);

            if (pushItem == null) continue;

            for (int ii = 0; ii < pushItem.getMessageCount(); ii++) {
                ClockTime date = pushItem.getMessageDate(ii);
                boolean unread = pushItem.isMessageUnread(ii);

                String header = TimeFormatUtils.formatDate(context, date, true, TimeFormatUtils.DateStyle.NORMAL) + ", " + TimeFormatUtils.formatTime(context, date);
                Message message = new Message(context);
                // The icon depends on the subscription type. The listener keeps the key so the
                // saved state can be looked up when the message is clicked.
                message.setImageDrawable(ContextCompat.getDrawable(context, pushItem
                                .getType() == 3 ? de.talnolor.android.R.drawable.haf_ic_push_interval : de.talnolor.android.R.drawable.haf_ic_connection))
                        .setDate(date)
                        .setMainText(pushItem.getMessageText(context, ii))
                        .setHeaderText(header)
                        .setUnread(unread)
                        .setOnClickListener(new PushClickListener(pushItem, key));
                messages.add(message);
            }
        }
    }

    final void addRssMessages(List<Message> messages) {
        // Without the RSS_IN_PUSH_HISTORY flag the default false applies and the list stays
        // push-only.
        if (!AppConfig.getInstance().getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            return;
        }

        RssHistory rssHistory = new RssHistory(context);
        Initializer.ensureInitialized(context);
        // Cleared before refilling so rssItems holds only the matches from this pass.
        rssItems.clear();
        for (RssChannel feed : rssHistory.getChannels()) {
            // A JSONException logs and abandons the rest of that channel; messages already added
            // for it stay, and the remaining channels are still processed.
            try {
                RssFeedContent loadedRss = RssStorage.loadContent(feed.getId());
                Drawable img = feed.getIcon().getDrawable();

                for (int jj = 0; jj < loadedRss.getItemCount(feed.getId()); jj++) {
                    Message message = new Message(context);
                    ClockTime date = loadedRss.getItemDate(feed.getId(), jj);
                    String header = TimeFormatUtils.formatDate(context, date, true, TimeFormatUtils.DateStyle.NORMAL) + ", " + TimeFormatUtils.formatTime(context, date);
                    String headline = loadedRss.getItemTitle(feed.getId(), jj);
                    // A null match counts as unread below.
                    RssItem rssItem = findRssItem(date, feed);
                    rssItems.add(rssItem);

                    // The fallback icon is loaded once per channel; img is then non-null, so later
                    // items of that channel reuse it.
                    if (img == null) {
                        img = ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss);
                    }
                    float size = context.getResources().getDimension(de.talnolor.common.R.dimen.haf_rss_history_img_bounds);

                    // The dimension is cast to int, dropping any fraction. Unlike push messages,
                    // the title goes to the header and the date line goes to the main text.
                    message.setImageDrawable(new BitmapDrawable(context.getResources(), DrawableUtils.toBitmap(context, img, (int) size)))
                            .setHeaderText(headline)
                            .setDate(date)
                            .setMainText(header)
                            .setUnread(rssItem == null || !rssItem.isRead())
                            .setOnClickListener(new RssItemClickListener(feed));
                    messages.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CustomListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void markAllMessagesRead() {
        // Each call starts its own thread running MarkAllReadTask.
        new Thread(new MarkAllReadTask(this)).start();
    }

    public void startListenForUpdates() {
        // At most one receiver is registered; calling this again while listening does nothing.
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            IntentFilter filter = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
            filter.addAction("rsssyncservice_result_available");
            // Listens for both the notification UI-update action and the RSS sync result action.
            manager.registerReceiver(updateReceiver, filter);
        }
    }

    public void stopListenForUpdates() {
        // Clearing the field lets a later startListenForUpdates register a fresh receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        updateReceiver = null;
    }

    /**
     * Both outcomes dismiss the progress first, then show either the loaded connection or a
     * failure message.
     */
    private class ConnectionLoadCallback implements PushConnectionLoader.Callback {

        @Override
        public void onConnectionLoaded(Connection connection, ConnectionRequest request, RequestContext contact) {
            callbacks.hideProgress();
            callbacks.showLoadedConnection(connection, request, contact);
        }

        @Override
        public void onLoadFailed() {
            callbacks.hideProgress();
            callbacks.showMessage(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }
    }

    private class PushClickListener implements Message.MessageClickListener {
        private PushSubscription pushItem;
        private String pushKey;

        PushClickListener(PushSubscription pushItem, String pushKey) {
            this.pushItem = pushItem;
            this.pushKey = pushKey;
        }

        @Override
        public void onClick() {
            // One subscription type opens the connection view at once, with its request dated to
            // the next scheduled occurrence after now. Another type first loads the connection
            // behind a cancelable progress dialog. Any other type does nothing.
            if (pushItem.getType() == 3) {
                ClockTime now = pushItem.getNextDate(new ClockTime());
                ConnectionRequestParams request = pushItem.getRequestParams();
                request.setDate(now);

                // Attaches the state saved under this key before the item is handed to the UI.
                pushItem.setSavedState(PushStorage.getSavedState(context, pushKey));
                callbacks.showConnection(pushItem, request);
            } else if (pushItem.getType() == 2) {
                PushConnectionLoader loader = new PushConnectionLoader(context, pushItem);
                // Cancelling the progress dialog cancels this loader.
                NotificationCancelListener cancelListener = new NotificationCancelListener(loader);
                callbacks.showCancelableProgress(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), cancelListener);
                loader.load(new ConnectionLoadCallback());
            }
        }
    }

    private class NotificationCancelListener implements DialogInterface.OnCancelListener {
        private final PushConnectionLoader loader;

        NotificationCancelListener(PushConnectionLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            loader.cancel();
        }
    }

    private class RssItemClickListener implements Message.MessageClickListener {
        private RssChannel rssItem;

        public RssItemClickListener(RssChannel rssItem) {
            this.rssItem = rssItem;
        }

        @Override
        public void onClick() {
            // Casts the list's context to BaseActivity, so RSS clicks need the list to have been
            // built with an activity of that type.
            NewsNavigator.init((BaseActivity) context);
            NewsNavigator.getInstance().openChannel(rssItem);
        }
    }

    /**
     * Returns the item with the latest date at or before the given date, or null if there is
     * none. For example, for a date of 12:00 with items at 11:30, 11:50 and 12:00, the 12:00 item
     * is returned (diff 0).
     */
    private RssItem findRssItem(ClockTime date, RssChannel rssItem) {
        long minDiff = Long.MAX_VALUE;
        RssItem rssItemData = null;
        for (int kk = 0; kk < rssItem.getItemCount(); kk++) {
            RssItem loadedItem = rssItem.getItem(kk);
            long diff = date.getTimeMillis() - loadedItem.getDate().getTimeMillis();
            // Items dated after the given date give a negative diff and are skipped. On equal
            // diffs the earlier index wins because the comparison is strict.
            if (diff >= 0 && diff < minDiff) {
                minDiff = diff;
                rssItemData = loadedItem;
            }
        }
        return rssItemData;
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either registered action leads to the same silent update.
            update(false);
        }
    }
}
