package app.core

import android.view.View

/** A screen whose content sits in a scrolling bottom sheet. */
open class ScrollFragment : TalnolorDialogFragment() {

    /** The bottom sheet, once the view exists. */
    @JvmField
    var sheetView: View? = null

    override fun onDestroyView() {
        sheetView = null
        super.onDestroyView()
    }
}
