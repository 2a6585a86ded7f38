package app.core

import android.view.View

/** "Undo" of the profile list's snackbar (kind 1): brings the profile deleted last back. */
class ViewClickDispatcher(private val fragment: ProfileListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppHelpers.getRepository().undoDelete()
        fragment.adapter?.notifyDataSetChanged()
    }
}
