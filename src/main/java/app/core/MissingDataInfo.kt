package app.core

import android.content.Context

/** Where to tell that a push subscription lacks data: [count] is the context the message shows in. */
class MissingDataInfo(@JvmField val count: Context?)
