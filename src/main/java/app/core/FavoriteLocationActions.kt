package app.core

import android.content.Context
import de.talnolor.android.R

/** What the user can do with a kept smart location shown in [context]: the texts of its delete confirmation. */
class FavoriteLocationActions(val context: Context, val viewModel: SmartLocationViewModel) {

    fun getDeleteConfirmationText(): CharSequence =
        context.getString(R.string.haf_smart_location_delete_confirm, viewModel.smartLocation.location?.name)

    fun getConfirmLabel(): CharSequence = context.getString(R.string.haf_delete)

    fun getCancelLabel(): CharSequence = context.getString(R.string.haf_cancel)
}
