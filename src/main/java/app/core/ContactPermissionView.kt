package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The entry that explains why the search asks for the contacts permission; tells its handler when it shows. */
class ContactPermissionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface Handler {
        fun onShow()
    }

    var permissionHandler: Handler? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) permissionHandler?.onShow()
    }
}
