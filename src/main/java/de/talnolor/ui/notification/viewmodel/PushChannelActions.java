package de.talnolor.ui.notification.viewmodel;

/** What a region channel's row offers: its delete button. */
public interface PushChannelActions {
    void deleteChannel(PushChannelViewModel channel);
}
