/*
 * Implements drag-to-reorder on a ListView. A long press sets dragIndex; onTouchEvent then feeds
 * raw screen coordinates to dragTo on each move and to drop on release. dragTo reorders dataList
 * in place and refreshes the adapter. While dragging, the action view's children act as drop
 * targets: a drop on one goes to the DropTargetListener, and any other end goes to the
 * DragEndListener.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose rows are moved by dragging: a long press picks a row up, moving over other rows moves it there in
 * [dataList], and letting go over one of the action views (delete, rename) drops it on that action instead. The
 * action views show only during a drag.
 */
public class DraggableListView<T> extends ListView {
    /**
     * Reordered in place during a drag, so it has to be the list the adapter shows, in the same
     * order, for positions to match rows.
     */
    public List<T> dataList;
    private ViewGroup actionView;
    private DropTargetListener dropTargetListener;
    private DragEndListener dragEndListener;
    /**
     * Position of the dragged row, or -1 when no drag is running.
     */
    private int dragIndex = -1;
    /**
     * Action child currently under the finger, so hover on and off are each reported once.
     */
    private View hovered;

    public DraggableListView(Context context) {
        super(context);
        init();
    }

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            startDrag(position);
            // Returning true consumes the long press, so it doesn't also count as an item click.
            return true;
        });
    }

    public void setActionView(ViewGroup actionView, DropTargetListener listener) {
        this.actionView = actionView;
        this.dropTargetListener = listener;
        // Hidden until a drag starts; the listener given here receives every hover and drop
        // callback.
        actionView.setVisibility(View.GONE);
    }

    public void setDragEndListener(DragEndListener listener) {
        this.dragEndListener = listener;
    }

    public boolean isDragging() {
        return dragIndex >= 0;
    }

    public void startDrag(int position) {
        dragIndex = position;
        if (actionView != null) {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    /** The dragged row is at (x, y) of the screen: over a row it moves there, over an action that action is hovered. */
    public void dragTo(int screenX, int screenY) {
        if (dragIndex < 0) {
            return;
        }
        View target = actionAt(screenX, screenY);
        // Hover is reported only on change, and the old target is turned off before the new one is
        // turned on.
        if (target != hovered) {
            if (hovered != null) {
                dropTargetListener.updateDragHover(hovered, false);
            }
            if (target != null) {
                dropTargetListener.updateDragHover(target, true);
            }
            hovered = target;
        }
        // Over an action, the rows are not reordered.
        if (target != null) {
            return;
        }
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        // pointToPosition works in the list's own coordinates, hence the subtraction of the list's
        // screen origin.
        int position = pointToPosition(screenX - origin[0], screenY - origin[1]);
        // Moves the item one step per move: dragging row 1 of [a,b,c,d] to position 3 removes b,
        // giving [a,c,d], then inserts it at 3, giving [a,c,d,b]. dragIndex follows to 3.
        if (position != INVALID_POSITION && position != dragIndex && dataList != null) {
            T item = dataList.remove(dragIndex);
            dataList.add(position, item);
            dragIndex = position;
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /** Lets go of the dragged row at (x, y) of the screen. */
    public void drop(int screenX, int screenY) {
        if (dragIndex < 0) {
            return;
        }
        // The index is saved because the drag is marked ended before the callbacks run.
        int index = dragIndex;
        dragIndex = -1;
        View target = actionAt(screenX, screenY);
        if (hovered != null) {
            dropTargetListener.updateDragHover(hovered, false);
            hovered = null;
        }
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        if (target != null) {
            dropTargetListener.onDropped(target, index);
        } else if (dragEndListener != null) {
            dragEndListener.onDragEnded();
        }
    }

    private View actionAt(int screenX, int screenY) {
        // Actions can be hit only while they are shown, that is, during a drag.
        if (actionView == null || actionView.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < actionView.getChildCount(); i++) {
            View child = actionView.getChildAt(i);
            int[] at = new int[2];
            child.getLocationOnScreen(at);
            Rect rect = new Rect(at[0], at[1], at[0] + child.getWidth(), at[1] + child.getHeight());
            if (rect.contains(screenX, screenY)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, the list scrolls and clicks as usual.
        if (dragIndex < 0) {
            return super.onTouchEvent(event);
        }
        // Raw coordinates are screen-based, matching what dragTo and drop expect.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag like a drop on no action.
                dragIndex = -1;
                if (hovered != null) {
                    dropTargetListener.updateDragHover(hovered, false);
                    hovered = null;
                }
                if (actionView != null) {
                    actionView.setVisibility(View.GONE);
                }
                if (dragEndListener != null) {
                    dragEndListener.onDragEnded();
                }
                break;
            default:
                break;
        }
        return true;
    }

}
