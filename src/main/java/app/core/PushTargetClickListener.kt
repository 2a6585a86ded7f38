package app.core

import android.content.DialogInterface
import android.widget.ArrayAdapter
import de.talnolor.data.Location

/**
 * The target stop list of [view] (kind 0): the chosen entry's journey index becomes the target
 * index, its stop is shown on the view, and the list closes.
 */
class PushTargetClickListener(
    val view: PushSetupView,
    val adapter: ArrayAdapter<Pair<*, Int>>,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val entry = adapter.getItem(which) ?: return
        view.viewModel.targetIndex.postValue(entry.second)
        view.showTarget(entry.first as Location?)
        dialog.dismiss()
    }
}
