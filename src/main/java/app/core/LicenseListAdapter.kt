package app.core

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.android.R

/**
 * Provides the lines of the license text to the view, leaving out lines that contain links.
 */
class LicenseListAdapter(context: Context) : LayoutAdapter(R.layout.haf_view_library_version) {

    private val licenseLines = ArrayList<String>().apply {
        for (value in LicenseTextProvider.getLicenseText(context).lines()) {
            // A line holding an HTML anchor is dropped whole, along with any other text on it.
            if (!value.contains("<a href")) {
                add(value)
            }
        }
    }

    override fun bindItem(position: Int, view: View) {
        // A view that is not a TextView is left unbound.
        val text = view as? TextView
        text?.text = licenseLines[position]
    }

    override fun getItemCount(): Int = licenseLines.size
}
