package de.rendavia.mticket.view.draggablelistview;

import android.view.View;

/** Hears a dragged row over the list's action targets, and its drop on one. */
public interface DropTargetListener {
    void updateDragHover(View target, boolean hovering);

    void onDropped(View target, int index);
}
