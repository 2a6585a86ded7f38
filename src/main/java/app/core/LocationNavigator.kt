package app.core

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent

/** Opens the location search and its voice input. */
object LocationNavigator {
    /** Flag of [openLocationSearch]: only stations may be picked. */
    const val STATIONS_ONLY = 1
    const val REQUEST_VOICE = 4711

    /**
     * Opens the location search starting with [location]'s name; the pick goes to [callback].
     * A [title] names what is searched for, as the screen's title and the input's hint.
     */
    @JvmStatic
    @JvmOverloads
    fun openLocationSearch(navigator: TariffArgs, location: de.talnolor.data.Location?, callback: LocationResultCallback, flags: Int,
                           title: String? = null) {
        val configuration = LocationSearchConfiguration().apply {
            initialText = location?.name ?: ""
            hint = title
            setStationsOnly(flags and STATIONS_ONLY != 0)
        }
        val screen = LocationSearchFragment()
        title?.let { screen.setTitle(it) }
        screen.arguments = Bundle().apply {
            putSerializable(LocationSearchFragment.ARGUMENT_CONFIGURATION, configuration)
            putSerializable(LocationSearchFragment.ARGUMENT_CALLBACK, callback)
        }
        navigator.push(screen, 0)
    }

    /** Asks the system speech recognizer for a spoken place name, for the screen shown. */
    @JvmStatic
    fun startVoiceRequest(navigator: TariffArgs) {
        val screen = navigator.getCurrentScreen() ?: return
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        @Suppress("DEPRECATION")
        screen.startActivityForResult(intent, REQUEST_VOICE)
    }
}
