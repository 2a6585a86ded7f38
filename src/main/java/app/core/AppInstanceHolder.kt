package app.core

import android.app.Application

/** The app's [InstanceHolder]: the running application, set as InstanceHolder.Instance.instance at start. */
open class AppInstanceHolder(val application: Application) : InstanceHolder
