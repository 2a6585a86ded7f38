package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import de.talnolor.ui.view.CustomListView

/** Opens the web address a clicked list row carries as its tag in a browser; other rows do nothing. */
class ItemClickListener(private val context: Context) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
        val link = view?.tag as? String ?: return
        if (link.startsWith("http://") || link.startsWith("https://")) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
