package app.core

/** What a request service delivers: the [type] of request and its [result]. */
class RequestEvent(val type: Type, val result: Result<Any>) {
    enum class Type { SEARCH }
}
