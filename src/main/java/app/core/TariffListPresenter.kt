/*
 * Hands createSafeLazy a block reading tariffData's value, which throws if null.
 */
package app.core

class TariffListPresenter(tariffListAdapter: TariffListAdapter) : TariffListBase(tariffListAdapter) {
    init {
        createSafeLazy {
            tariffData.value!!
        }
    }
}
