package de.talnolor.ui.notification.viewmodel;

import app.core.RssRepository;
import de.talnolor.data.push.PushDatabase;
import de.talnolor.data.rss.RssItem;

/** Marks every push message and the listed news items read, then updates the history. */
class MarkAllReadTask implements Runnable {
    private final GlobalMessageList list;

    MarkAllReadTask(GlobalMessageList list) {
        this.list = list;
    }

    @Override
    public void run() {
        PushDatabase.getInstance(list.context).markAllEventsRead();
        for (RssItem item : list.rssItems.toArray(new RssItem[0])) {
            if (item != null) {
                RssRepository.getInstance().markRead(item);
            }
        }
        list.update(false);
    }
}
