package app.core

import android.content.Context
import java.io.OutputStreamWriter

/** Keeps a value as JSON in a file of the app's private storage. */
object JsonFileStore {
    /** Writes [value] as JSON to the private file [fileName], replacing what it held. */
    @JvmStatic
    fun write(context: Context, value: Any?, fileName: String) {
        OutputStreamWriter(context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE), Charsets.UTF_8).use {
            it.write(JsonHelper.toJson(value))
        }
    }
}
