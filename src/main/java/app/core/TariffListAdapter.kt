package app.core

import androidx.lifecycle.MutableLiveData

/** What a tariff list shows: the tariff whose offers are its rows ([tariffData]). */
open class TariffListAdapter {
    val tariffData = MutableLiveData<TariffInfo?>(null)
}
