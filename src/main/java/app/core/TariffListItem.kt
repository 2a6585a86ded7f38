/*
 * List section that reads its tariff entry lazily from the LiveData, and a null value throws when
 * it is read.
 */
package app.core

import androidx.lifecycle.LiveData

class TariffListItem(
    tariffListAdapter: TariffListAdapter,
    tariffInfoBox: LiveData<ConnectionTariffEntry?>
) : TariffListSection<TariffListAdapter>(tariffListAdapter) {
    init {
        lazyNonNull {
            tariffInfoBox.value!!
        }
    }
}
