package app.core

/** The departures/arrivals board of a station. */
abstract class StationBoardScreen : TalnolorDialogFragment() {
    abstract val timeSelector: TimeSelector
    abstract val filterBar: FilterBar
    abstract val headerView: Header
    abstract val productFilterEnabled: Boolean
    /** The request the board shows. */
    abstract val requestParams: ConnectionRequest

    /** The board's time choice; a null time means now. */
    interface TimeSelector {
        fun setTime(time: CalendarDate?)
        fun updateDisplay()
        fun notifyTimeChanged()
    }

    fun interface FilterBar {
        fun setAvailableProducts(products: Int, scope: ProductFilter.Scope)
    }

    interface Header {
        fun setProductFilterVisibilty(visible: Boolean)
        fun setAvailableProducts(products: Int)
    }
}
