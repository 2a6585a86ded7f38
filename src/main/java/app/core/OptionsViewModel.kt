package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The request the options screen edits: each change goes into the planner's request right away. */
class OptionsViewModel : ViewModel() {
    val valuesState = MutableLiveData<ConnectionRequestParams>()
    var target: RequestParamsHolder? = null

    fun update(change: (OptionValues) -> Unit) {
        val holder = target ?: return
        holder.update { change(it) }
        valuesState.value = holder.value
    }

    fun setOptionValue(key: String, value: Any?) = update { it.setOptionValue(key, true, value) }

    /** Whether the options apply to the search at all. */
    fun setEnabled(enabled: Boolean) {
        val holder = target ?: return
        holder.update { it.optionsDisabled = !enabled }
        valuesState.value = holder.value
    }
}
