package de.talnolor.navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.NavigationSectionManager
import app.core.NavigationSession
import app.core.NavigationState

/**
 * Hands the app's one trip navigation to screens. A screen asks while it starts; its callback
 * gets the navigation once the screen is started, and is dropped when the screen stops. Each
 * start or stop of the navigation sends the UI-update broadcast, so shown screens refresh.
 */
object NavigationManagerProvider {

    /** Gets the app's navigation. */
    interface Callback {
        fun onResult(navigationState: NavigationState)
    }

    private const val ACTION_UPDATE_UI = "de.talnolor.notification.NotificationAction.UPDATE_UI"

    @Volatile
    private var session: NavigationSession? = null

    /** The app's navigation, made on first use. */
    @JvmStatic
    fun getNavigationState(context: Context): NavigationState =
        session ?: synchronized(this) {
            session ?: run {
                val appContext = context.applicationContext
                NavigationSession {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(ACTION_UPDATE_UI))
                }.also {
                    it.sectionsFactory = NavigationSession.SectionsFactory { connection, params ->
                        NavigationSectionManager(appContext, connection, params)
                    }
                    session = it
                }
            }
        }

    /** Gives [callback] the navigation once [fragment] is started; nothing after it stopped. */
    @JvmStatic
    fun requestNavigationManager(fragment: Fragment, callback: Callback) {
        fragment.lifecycle.addObserver(ServiceBindingLifecycleObserver(fragment.requireContext(), callback))
    }

    /**
     * Delivers on start and lets go of the callback on stop or destroy. The lifecycle calls it
     * through its generated adapter (NavigationManagerProvider_ServiceBindingLifecycleObserver_LifecycleAdapter).
     */
    class ServiceBindingLifecycleObserver(context: Context, callback: Callback) : LifecycleObserver {
        private val context: Context = context.applicationContext
        private var callback: Callback? = callback

        fun onStart(owner: LifecycleOwner) {
            callback?.onResult(getNavigationState(context))
        }

        fun onStop() {
            callback = null
        }

        fun onDestroy(owner: LifecycleOwner) {
            callback = null
            owner.lifecycle.removeObserver(this)
        }
    }
}
