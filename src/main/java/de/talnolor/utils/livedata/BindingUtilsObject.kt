/*
 * Each method passes its view, owner and LiveData unchanged to the extension of the same name with
 * the view as receiver, and returns what that extension returns. All binding behaviour lives in
 * those extensions, so changing one changes both call forms.
 */
package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The LiveData-to-view bindings of this package, called with the view first, for code that calls
 * them as `BindingUtils.bindX(view, owner, liveData)`.
 */
object BindingUtils {
    @JvmStatic
    fun <T : Boolean> bindEnabled(view: View, owner: LifecycleOwner, liveData: LiveData<T>) = view.bindEnabled(owner, liveData)

    @JvmStatic
    fun <T : CharSequence?> bindText(view: TextView, owner: LifecycleOwner, liveData: LiveData<T>) = view.bindText(owner, liveData)

    /**
     * Only here is the view nullable, and the null is passed on to the extension on View? as it
     * is.
     */
    @JvmStatic
    fun <T : Boolean> bindVisibleOrGone(view: View?, owner: LifecycleOwner, liveData: LiveData<T>) = view.bindVisibleOrGone(owner, liveData)

    @JvmStatic
    fun <T> bindVisibleOrGoneOnNull(view: View, owner: LifecycleOwner, liveData: LiveData<T>) = view.bindVisibleOrGoneOnNull(owner, liveData)

    @JvmStatic
    fun bindContentDescription(view: View, owner: LifecycleOwner, liveData: LiveData<String?>) = view.bindContentDescription(owner, liveData)

    @JvmStatic
    fun bindDrawable(view: ImageView, owner: LifecycleOwner, liveData: LiveData<Drawable>) = view.bindDrawable(owner, liveData)

    /**
     * The type argument is given explicitly so that the extension's T is this method's T, which
     * cannot be inferred from a LiveData typed in T.
     */
    @JvmStatic
    fun <T : Boolean> bindCompoundButton(view: CompoundButton, owner: LifecycleOwner, liveData: MutableLiveData<in T>) =
        view.bindCompoundButton<T>(owner, liveData)
}
