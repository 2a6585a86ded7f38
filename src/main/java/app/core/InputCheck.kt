package app.core

/** Checks a request's input before it is sent and reports what is missing to [resultListener]. */
class InputCheck(val resultListener: ResultListener) {
    fun interface ResultListener {
        fun onResult(result: InputResult)
    }

    /** A request without a start is reported as INPUT_INCOMPLETE_START on the UI thread; true when complete. */
    fun check(params: ConnectionRequestParams): Boolean {
        if (params.start != null) return true
        de.talnolor.utils.AppUtils.runOnUiThread(DeferredActionRunner(this, 14))
        return false
    }
}
