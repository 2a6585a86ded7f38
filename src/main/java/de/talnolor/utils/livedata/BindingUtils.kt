/*
 * Extension functions that connect Android views to LiveData: each observes the data under the
 * given lifecycle owner and copies delivered values into one view property. The CompoundButton and
 * EditText bindings are two-way. They also install a listener that reports user changes, either to
 * a callback or, in the MutableLiveData overloads, back into the same data. That write-back
 * compares first, so the observer and the listener don't keep re-triggering each other.
 */
package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.talnolor.utils.Text

fun Checkable.bindChecked(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
    liveData.observe(owner, Observer {
        // A null value leaves the checked state as it was rather than unchecking.
        if (it != null) isChecked = it
    })
}

fun View.bindActivated(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
    liveData.observe(owner, Observer {
        if (it != null) isActivated = it
    })
}

fun <T: Boolean> CompoundButton.bindCompoundButton(
    owner: LifecycleOwner,
    liveData: LiveData<in T>,
    onCheckChanged: ((Boolean) -> Unit)
) {
    // The data is declared with in T, so values arrive typed as Any? and the is Boolean check both
    // filters and smart-casts them; null or non-Boolean values are ignored.
    liveData.observe(owner, Observer<Any?> {
        if (it is Boolean) isChecked = it
    })
    // The listener also fires when the observer above changes isChecked, so the callback sees
    // observed values echoed back.
    setOnCheckedChangeListener { buttonView, isChecked -> onCheckChanged(isChecked) }
}

// Only writes back when the value differs, so observing does not loop
fun <T: Boolean> CompoundButton.bindCompoundButton(owner: LifecycleOwner, liveData: MutableLiveData<in T>) =
    bindCompoundButton(owner, liveData) {
        if (liveData.value != it) liveData.value = it as T
    }

fun ImageView.bindDrawable(owner: LifecycleOwner, liveData: LiveData<Drawable>) {
    liveData.observe(owner, Observer {
        setImageDrawable(it)
    })
}

fun EditText.bindEditText(owner: LifecycleOwner, liveData: LiveData<String?>, onTextEdited: (String?) -> Unit) {
    liveData.observe(owner, Observer {
        // Skipping setText when the text already matches avoids replacing what the user is typing
        // and firing the text watcher again.
        if (editableText.toString() != it) setText(it)
    })
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Only edits made by the user (input method target) are reported
        override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
            // Text set through the observer while this field is the input method target is
            // reported as well.
            if (isInputMethodTarget) {
                onTextEdited(text?.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
}

/**
 * Writing back only when the edited text differs from the stored value stops the observer's
 * setText from echoing into another update.
 */
fun EditText.bindEditText(owner: LifecycleOwner, liveData: MutableLiveData<String?>) =
    bindEditText(owner, liveData) { text ->
        if (text != liveData.value) liveData.value = text.toString()
    }

fun <T: Boolean> View.bindEnabled(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        if (it != null) isEnabled = it
    }
}

fun View.bindFocussed(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
    liveData.observe(owner) {
        // Only true requests focus, posted to the view's message queue instead of running inside
        // the observer callback; false or null leave focus where it is.
        if (it == true) post { requestFocus() }
    }
}

fun <T: Boolean> View.bindSelected(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        if (it != null) isSelected = it
    }
}

fun <T: Boolean> View.bindVisibility(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        // Anything but true, including null, hides the view but keeps its layout space, unlike
        // bindVisibleOrGone.
        visibility = if (it == true) View.VISIBLE else View.INVISIBLE
    }
}

fun <T: Boolean> View?.bindVisibleOrGone(owner: LifecycleOwner, liveData: LiveData<T>) {
    // A null view is allowed and simply isn't bound.
    if (this == null) return
    liveData.observe(owner) {
        visibility = if (it == true) View.VISIBLE else View.GONE
    }
}

fun <T> View.bindVisibleOrGoneOnNull(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        // Only nullness counts: false or an empty string still shows the view.
        visibility = if (it != null) View.VISIBLE else View.GONE
    }
}

fun <T: CharSequence?> View.bindVisibleOrGoneOnEmpty(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

fun <T: Text?> TextView.bindTextResource(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        if (it != null) text = it.get(context)
    }
}

fun View.bindDescriptionResource(owner: LifecycleOwner, liveData: LiveData<Text?>) {
    liveData.observe(owner) {
        // Unlike bindTextResource, null clears the description.
        contentDescription = it?.get(context)
    }
}

fun <T: CharSequence?> TextView.bindText(owner: LifecycleOwner, liveData: LiveData<T>) {
    liveData.observe(owner) {
        text = it
    }
}

fun View.bindContentDescription(owner: LifecycleOwner, liveData: LiveData<String?>) {
    liveData.observe(owner) {
        contentDescription = it
    }
}

fun View.bindDisabled(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
    liveData.observe(owner) {
        // Inverted: true disables the view, false enables it, null changes nothing.
        if (it != null) isEnabled = !it
    }
}

fun View.bindTag(owner: LifecycleOwner, liveData: LiveData<Pair<Int, Any?>>) {
    liveData.observe(owner) {
        // The first element must be a resource id, as the keyed setTag requires.
        setTag(it.first, it.second)
    }
}
