package de.talnolor.app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.MenuRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A menu shown as a bottom sheet: the entries of [menuRes]; a tapped entry goes to [listener] and closes the sheet. */
class TalnolorBottomSheetMenu(@MenuRes private val menuRes: Int, private val listener: MenuItem.OnMenuItemClickListener) :
    BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val menu = PopupMenu(context, View(context)).menu
        MenuInflater(context).inflate(menuRes, menu)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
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
