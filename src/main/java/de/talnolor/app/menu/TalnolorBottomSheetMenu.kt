package de.talnolor.app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The items of the menu [menuRes] in a bottom sheet; a tapped item goes to [listener] and the sheet closes. Made again
 * by the system (the no-argument constructor), the sheet has no listener to report to and closes at once.
 */
class TalnolorBottomSheetMenu(private val menuRes: Int = 0, private val listener: MenuItem.OnMenuItemClickListener? = null) : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val listener = listener ?: return View(context).also { dismiss() }
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val menu = PopupMenu(context, list).menu
        android.view.MenuInflater(context).inflate(menuRes, menu)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            list.addView(TextView(context).apply {
                text = item.title
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    listener.onMenuItemClick(item)
                    dismiss()
                }
            })
        }
        return list
    }
}
