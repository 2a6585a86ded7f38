package com.siemens.sdk.flow.utils;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/** A showcase target: the toolbar's action item of the given id. */
public class ToolbarActionItemTarget implements ShowcaseChain.Target {
    private final Toolbar toolbar;
    private final int itemId;

    public ToolbarActionItemTarget(Toolbar toolbar, int itemId) {
        this.toolbar = toolbar;
        this.itemId = itemId;
    }

    @Override
    public View getView() {
        return toolbar.findViewById(itemId);
    }
}
