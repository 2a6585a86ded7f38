package de.talnolor.data.takemethere

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The "take me there" destinations the user keeps, for the screens that show them while they change. */
class TakeMeThereStore private constructor() {
    private val items = MutableLiveData<List<TakeMeThereItem>>(emptyList())

    fun getAllLive(): LiveData<List<TakeMeThereItem>> = items

    fun setAll(all: List<TakeMeThereItem>) {
        items.postValue(all.toList())
    }

    companion object {
        private val instance = TakeMeThereStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
