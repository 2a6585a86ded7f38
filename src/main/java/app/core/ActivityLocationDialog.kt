/*
 * LocationDialog for an Activity that always reports a single location.
 */
package app.core

import android.app.Activity
import de.talnolor.data.Location

internal class ActivityLocationDialog(
    context: Activity,
    location: Location,
) : LocationDialog(context, location) {

    override val isSingleLocation: Boolean
        get() = true
}
