package de.talnolor.ui.notification.viewmodel;

import androidx.databinding.BaseObservable;

/** A region channel of the push settings, as its row (haf_view_push_channel_entry) shows it: its name. */
public class PushChannelViewModel extends BaseObservable {
    private final String name;

    public PushChannelViewModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
