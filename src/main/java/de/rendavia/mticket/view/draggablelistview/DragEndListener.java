/*
 * Callback told when a drag ends without a drop on an action.
 */
package de.rendavia.mticket.view.draggablelistview;

public interface DragEndListener {
    void onDragEnded();
}
