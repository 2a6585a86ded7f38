/*
 * Holds a list of form blocks alongside the host, the content view and an editable flag. Blocks
 * accumulate through addBlocks until clear empties both the list and the content view's children.
 */
package de.rendavia.mticket.view;

import android.view.ViewGroup;

import de.rendavia.mticket.model.form.FieldDescription;

import java.util.ArrayList;
import java.util.List;

/** Collects the form blocks (field descriptions) of a product, to be laid out in a content view. */
public class BlockManager {
    private final FieldHost host;
    private final ViewGroup content;
    private final boolean editable;
    private final List<FieldDescription> blocks = new ArrayList<>();

    public BlockManager(FieldHost host, ViewGroup content, boolean editable) {
        this.host = host;
        this.content = content;
        this.editable = editable;
    }

    public void clear() {
        blocks.clear();
        content.removeAllViews();
    }

    /**
     * Null is ignored; duplicates are kept and appended in order.
     */
    public void addBlocks(List<FieldDescription> more) {
        if (more != null) {
            blocks.addAll(more);
        }
    }

    /**
     * Returns a copy, so the internal list changes only through addBlocks and clear.
     */
    public List<FieldDescription> getBlocks() {
        return new ArrayList<>(blocks);
    }

    public FieldHost getHost() {
        return host;
    }

    public boolean isEditable() {
        return editable;
    }
}
