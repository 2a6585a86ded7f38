package de.talnolor.ui.notification.viewmodel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the history's messages off the main thread (push messages, then news items), in their natural order
 * (unread first, newest first), and hands them to the list's adapter on the main thread, ending the update.
 */
class UpdateMessagesTask implements Runnable {
    private final GlobalMessageList list;

    UpdateMessagesTask(GlobalMessageList list) {
        this.list = list;
    }

    @Override
    public void run() {
        List<Message> messages = new ArrayList<>();
        try {
            list.addPushMessages(messages);
            list.addRssMessages(messages);
            Collections.sort(messages);
        } finally {
            new Handler(Looper.getMainLooper()).post(() -> {
                list.messageAdapter.setMessages(messages);
                list.updating.set(false);
                list.callbacks.setRefreshing(false);
                list.notifyChange();
            });
        }
    }
}
