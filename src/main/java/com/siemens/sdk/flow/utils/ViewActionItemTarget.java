/*
 * A showcase target that holds one view, given at construction and returned as is on each call.
 */
package com.siemens.sdk.flow.utils;

import android.view.View;

/** A showcase target: a view. */
public class ViewActionItemTarget implements ShowcaseChain.Target {
    private final View view;

    public ViewActionItemTarget(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }
}
