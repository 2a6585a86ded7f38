/*
 * Holds two untyped values whose meaning depends on which constructor ran, recorded in kind: two
 * empty maps, a keyset preference name with its SharedPreferences, a map screen with its view
 * model, or a name with a parameter list. readKeyset reads the preference form only. It loads the
 * named preference and hex-decodes it, raising FileNotFoundException when the value is absent and
 * CharConversionException when it is unreadable. toString gives custom text only for the
 * name-and-parameters form.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.crypto.tink.subtle.Hex
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import java.io.CharConversionException
import java.io.FileNotFoundException

internal class KeysetHolder {
    private val first: Any?
    private val second: Any?
    private val kind: Int

    constructor() {
        kind = 0
        first = HashMap<Any, Any>()
        second = HashMap<Any, Any>()
    }

    /**
     * A null keysetName throws IllegalArgumentException. A null prefsName selects the
     * application's default shared preferences; otherwise the named file opens with mode 0, which
     * is private mode.
     */
    constructor(context: Context, keysetName: String?, prefsName: String?) {
        kind = 1
        if (keysetName == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        this.second = keysetName
        val applicationContext = context.applicationContext
        this.first = if (prefsName != null) applicationContext.getSharedPreferences(
            prefsName,
            0
        ) else PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    constructor(mapScreen: MapScreen, mapViewModel: MapViewModel) {
        kind = 2
        first = mapScreen
        second = mapViewModel
    }

    constructor(name: String, parameters: ArrayList<*>) {
        kind = 3
        first = name
        second = parameters
    }

    @Throws(CharConversionException::class, FileNotFoundException::class)
    fun readKeyset(): ByteArray {
        try {
            // A ClassCastException raised here, either from casting first or from a stored value
            // that is not a string, is reported below as an invalid hex string.
            val sharedPreferences = first as SharedPreferences
            val str: String = sharedPreferences.getString(second as String, null)
                ?: throw FileNotFoundException(
                    String.format(
                        "can't read keyset; the pref value %s does not exist",
                        second as String
                    )
                )
            // Malformed hex makes decode throw IllegalArgumentException, which the second catch
            // also turns into CharConversionException.
            return Hex.decode(str)
        } catch (e: ClassCastException) {
            throw CharConversionException(
                String.format(
                    "can't read keyset; the pref value %s is not a valid hex string",
                    second as String
                )
            )
        } catch (e2: IllegalArgumentException) {
            throw CharConversionException(
                String.format(
                    "can't read keyset; the pref value %s is not a valid hex string",
                    second as String
                )
            )
        }
    }

    /**
     * Kinds 0 to 2 use the default Object text. Any other kind prints the name, a space, and the
     * parameters joined by commas behind ", ". For example, "load" with [1, 2] gives "load , 1,2",
     * and "load" with an empty list gives "load " with a trailing space.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> super.toString()
            1 -> super.toString()
            2 -> super.toString()
            else -> "${(first as String)} ${
                if ((second as List<*>).isEmpty()) "" else ", ${
                    (second as List<*>).joinToString(",")
                }"
            }"
        }
    }
}
