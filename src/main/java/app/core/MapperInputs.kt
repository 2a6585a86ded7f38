package app.core

/*
 * The inputs of PredicateMapper and ValueMapper that the app names nowhere else.
 */

/** A result whose [data] lists items, each with an optional detail. */
interface ResultHolder {
    val data: ResultData?

    interface ResultData {
        val items: List<ResultItem>
    }

    interface ResultItem {
        fun detail(): ValueHolder?
    }
}

/** An entry chosen in a list. */
interface SelectedEntry

/** A transfer object whose [content] holds its value. */
interface SerializableDtoBase {
    fun content(): ValueHolder?
}
