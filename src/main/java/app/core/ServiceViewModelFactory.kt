/*
 * Builds view models reflectively: AndroidViewModel subclasses get the application and the
 * service, and all other classes get only the service.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ServiceViewModelFactory(
    val application: Application,
    val service: ServiceApi
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            // The class needs a public constructor with exactly these parameter types, or
            // getConstructor throws NoSuchMethodException.
            val instance = modelClass.getConstructor(Application::class.java, ServiceApi::class.java)
                .newInstance(application, service)
            instance
        } else {
            val instance = modelClass.getConstructor(ServiceApi::class.java).newInstance(service)
            instance
        }
    }
}
