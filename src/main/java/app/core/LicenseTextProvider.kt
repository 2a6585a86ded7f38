package app.core

import android.content.Context
import de.talnolor.android.R

/** The open-source licence text of the libraries in the app, shipped as the raw resource haf_licenses. */
object LicenseTextProvider {
    @JvmStatic
    fun getLicenseText(context: Context): String =
        context.resources.openRawResource(R.raw.haf_licenses).bufferedReader().use { it.readText() }
}
