package app.core

import android.view.View

/**
 * Opens a tariff [result] of the screen of [viewModel] when its button is tapped (kind 0: the
 * tariff link of a connection).
 */
class TariffClickListener(val kind: Int, private val viewModel: TariffViewModel, private val result: TariffResult) : View.OnClickListener {
    override fun onClick(v: View?) {
        TariffFactory.openExternalContent(viewModel.requireActivity(), result, AppHelpers.getNavigator(viewModel), "tariffcontent-pressed")
    }
}
