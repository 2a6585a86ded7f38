package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes view models that take the screen's arguments: a view model class with an
 * (Application, Bundle?) constructor gets the application and [arguments]; other classes are made
 * as [ViewModelProvider.AndroidViewModelFactory] makes them.
 */
open class BundledAndroidViewModelFactory(
    private val application: Application,
    private val arguments: Bundle?,
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            val constructor = try {
                modelClass.getConstructor(Application::class.java, Bundle::class.java)
            } catch (e: NoSuchMethodException) {
                null
            }
            if (constructor != null) {
                return constructor.newInstance(application, arguments)
            }
        }
        return super.create(modelClass)
    }
}
