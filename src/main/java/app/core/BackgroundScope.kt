package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Work that runs off the main thread and outlives the screen that started it. */
object BackgroundScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
