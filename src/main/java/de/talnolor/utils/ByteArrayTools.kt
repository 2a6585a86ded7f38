package de.talnolor.utils

object ByteArrayTools {
    /** The `key=value` lines of [text] as a map; a line without `=` is skipped, the first `=` splits. */
    @JvmStatic
    fun stringToMap(text: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (line in text.split('\n')) {
            val split = line.indexOf('=')
            if (split > 0) map[line.substring(0, split)] = line.substring(split + 1)
        }
        return map
    }
}
