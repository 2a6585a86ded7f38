package app.core

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import de.talnolor.android.R

/** The row of a bookable offer: its action button, its details and the note shown while it is free. */
class AvailabilityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val actionButton: MaterialButton? = view.findViewById(R.id.haf_availability_action_button)
    val detailsView: View? = view.findViewById(R.id.haf_availability_details)
    val freeView: View? = view.findViewById(R.id.haf_availability_free)

    /** The button's icon as inflated, put back when the offer is no longer free. */
    val defaultIcon: Drawable? = actionButton?.icon
}
