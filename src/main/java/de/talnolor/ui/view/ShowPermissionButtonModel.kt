package de.talnolor.ui.view

import android.content.Context
import androidx.databinding.BaseObservable
import app.core.NotificationPermissionChecker
import de.talnolor.android.R

/**
 * The notification permission's button: its name, what it brings, whether it is on and an icon; [refresh] reads
 * the permission's state again and tells the bound views.
 */
class ShowPermissionButtonModel(private val context: Context) : BaseObservable() {
    private val checker = NotificationPermissionChecker(context)

    val name: String get() = context.getString(R.string.haf_permission_notifications_name)
    val description: String get() = context.getString(R.string.haf_permission_notifications_description)
    val isOn: Boolean get() = checker.areAllPermissionsGranted()
    val onOffText: String get() = context.getString(if (isOn) R.string.haf_permission_on else R.string.haf_permission_off)
    val iconResource: Int get() = R.drawable.haf_ic_edit_push

    fun refresh() = notifyChange()
}
