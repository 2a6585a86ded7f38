/*
 * Shows its steps as a chain of modal dialogs on the given activity, in the order passed to the
 * constructor. Each dialog's OK button opens the next step, and the callback runs after the last
 * one.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A tour of a screen: one step after the other, each a title and a text about a control (its target),
 * then the callback.
 */
public class ShowcaseChain {
    /** The control a step is about. */
    public interface Target {
        View getView();
    }

    public interface Callback {
        void onShowcaseComplete();
    }

    public static class ShowcaseContent {
        final Target target;
        final String title;
        final String text;

        public ShowcaseContent(Target target, String title, String text) {
            this.target = target;
            this.title = title;
            this.text = text;
        }
    }

    private final ShowcaseContent[] steps;

    public ShowcaseChain(ShowcaseContent... steps) {
        this.steps = steps;
    }

    public void show(Activity activity, Callback callback) {
        showStep(activity, 0, callback);
    }

    private void showStep(final Activity activity, final int index, final Callback callback) {
        // With no steps at all, show calls the callback at once and no dialog appears. For three
        // steps, index 3 ends the chain.
        if (index >= steps.length) {
            callback.onShowcaseComplete();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(steps[index].title)
                .setMessage(steps[index].text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The next step is opened from this click, so each dialog appears only
                        // after the one before it was confirmed.
                        showStep(activity, index + 1, callback);
                    }
                })
                .show();
    }
}
