package app.core

import android.content.Context

/** A screen with the details of a tariff; RunnableTask type 9 has its view model load them. */
abstract class TariffDetailsFragment : TalnolorDialogFragment() {
    /** The view model that holds and loads the details. */
    abstract fun getViewModel(): DetailsLoader

    /** Loads a tariff's details, with [Context] for requests and texts. */
    fun interface DetailsLoader {
        fun load(context: Context)
    }
}
