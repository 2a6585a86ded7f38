package app.core

import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** Keeps a toggle button and a boolean in step: the button shows the value and a click sets it. */
class ToggleController(private val button: CompoundButton, private val value: MutableLiveData<Boolean?>) {

    fun bind(owner: LifecycleOwner) {
        button.setOnCheckedChangeListener { _, checked -> if (value.value != checked) value.value = checked }
        value.observe(owner, DispatchObserver(this, 7))
    }

    fun update() {
        button.isChecked = value.value == true
    }
}
