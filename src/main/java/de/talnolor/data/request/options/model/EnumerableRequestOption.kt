package de.talnolor.data.request.options.model

/** A request option whose value is picked from a fixed list, e.g. in a choice dialog. */
class EnumerableRequestOption<T>(
    val key: String,
    val values: List<T>,
    var selectedIndex: Int,
) {
    val value: T
        get() = values[selectedIndex]
}
