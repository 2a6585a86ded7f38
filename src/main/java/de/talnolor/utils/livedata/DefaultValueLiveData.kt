package de.talnolor.utils.livedata

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that holds [initial] from the start. */
open class DefaultValueLiveData<T>(initial: T) : MutableLiveData<T>(initial)
