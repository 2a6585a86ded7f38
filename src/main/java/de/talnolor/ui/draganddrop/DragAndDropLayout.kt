package de.talnolor.ui.draganddrop

import android.content.ClipData
import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.data.Location

/**
 * Lets the user drag a location onto another. Any view inside whose tag is a [Location] can be
 * dragged with a long press and dropped onto another such view; the listener then gets both
 * locations. A drop between two direct children (the request's own fields) is a swap. The view
 * dropped on stays marked (activated) until [clearDropped].
 */
class DragAndDropLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class DropInfo(val firstLocation: Location?, val secondLocation: Location?, val isSwapEvent: Boolean)

    private var listener: ((DropInfo) -> Unit)? = null
    private var dropped: View? = null

    fun setDragAndDropEventListener(listener: ((DropInfo) -> Unit)?) {
        this.listener = listener
    }

    fun clearDropped() {
        dropped?.isActivated = false
        dropped = null
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        setDragListener(child)
    }

    /**
     * Makes [view] and every location view inside it, including ones added later, start a drag on
     * a long press; other views keep their own clicks.
     */
    private fun setDragListener(view: View) {
        if (view.parent === this || view.tag is Location) view.setOnLongClickListener(::startDrag)
        if (view !is ViewGroup) return
        for (i in 0 until view.childCount) setDragListener(view.getChildAt(i))
        view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                child?.let { setDragListener(it) }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }

    private fun startDrag(view: View): Boolean {
        val location = view.tag as? Location ?: return false
        return view.startDragAndDrop(ClipData.newPlainText(location.name, location.name), DragShadowBuilder(view), view, 0)
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        val source = event.localState as? View ?: return false
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> return source.tag is Location
            DragEvent.ACTION_DROP -> {
                val target = findLocationView(this, event.x.toInt(), event.y.toInt()) ?: return false
                if (target === source) return false
                clearDropped()
                target.isActivated = true
                dropped = target
                listener?.invoke(DropInfo(source.tag as Location, target.tag as Location, source.parent === this && target.parent === this))
                return true
            }
        }
        return true
    }

    /** The innermost view at (x, y), relative to [group], whose tag is a location. */
    private fun findLocationView(group: ViewGroup, x: Int, y: Int): View? {
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (child.visibility != VISIBLE || x < child.left || x >= child.right || y < child.top || y >= child.bottom) continue
            val inner = (child as? ViewGroup)?.let { findLocationView(it, x - it.left + it.scrollX, y - it.top + it.scrollY) }
            return inner ?: child.takeIf { it.tag is Location }
        }
        return null
    }
}
