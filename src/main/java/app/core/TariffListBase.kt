package app.core

import androidx.lifecycle.LiveData

/** The presenting part of a tariff list: reads the tariff its [adapter] holds. */
open class TariffListBase(adapter: TariffListAdapter) : TariffListSection<TariffListAdapter>(adapter) {
    val tariffData: LiveData<TariffInfo?>
        get() = adapter.tariffData

    fun <T> createSafeLazy(initializer: () -> T): Lazy<T> = TalnolorTariffHelper.createSafeLazy(initializer)
}
