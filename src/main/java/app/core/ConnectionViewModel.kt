package app.core

import androidx.lifecycle.ViewModel

/** The trip search of a details screen's scope, shared with the screens it opens. */
class ConnectionViewModel : ViewModel() {
    val requestParams = RequestParamsHolder()
}
