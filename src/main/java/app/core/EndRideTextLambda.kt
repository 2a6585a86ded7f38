/*
 * Sets the end-ride info text for a vehicle type and stores on the fragment which end-ride dialog
 * text to use. Pedelecs get their own strings; every other type gets the car strings.
 */
package app.core

import android.widget.TextView
import de.talnolor.spf.R
import kotlin.jvm.internal.Lambda

public class EndRideTextLambda(
    val owner: EmobilRideFragment,
    val textView: TextView
) : Lambda<Unit>(1), (VehicleType) -> Unit {
    override fun invoke(type: VehicleType) {
        val resId: Int
        if (VehicleType.TYPE_PEDELEC == type) {
            resId = R.string.haf_xbook_emobil_pedelec_end_ride_info
            owner.endRideDialogTextRes = R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text
        } else {
            resId = R.string.haf_xbook_emobil_car_end_ride_info
            owner.endRideDialogTextRes = R.string.haf_xbook_emobil_car_end_ride_dialog_text
        }

        // The ride's display name fills the format argument, and it is null while no ride details
        // are loaded.
        textView.text = owner.resources.getString(
            resId, owner.rideViewModel().rideDetails
                .value?.getDisplayName()
        )
    }
}
