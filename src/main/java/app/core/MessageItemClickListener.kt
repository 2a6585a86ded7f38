package app.core

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.ui.view.CustomListView

/** Shows the full text of a tapped message row (its tag) in a dialog. */
class MessageItemClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
        val text = view?.tag as? CharSequence ?: return
        val ctx = context ?: return
        AlertDialog.Builder(ctx).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }
}
