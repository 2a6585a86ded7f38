package de.talnolor.maps.floorchooser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The floors as rows, the selected one marked; a click selects a floor in the view model. */
class FloorAdapter(private val viewModel: FloorChooserViewModel) : RecyclerView.Adapter<FloorAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    // ClickDispatcher: with a click listener, a tapped floor goes through ClickDispatcher kind 3.
    /** Taps on a floor; the listener names the chooser that takes them. */
    interface OnFloorClickListener

    var clickListener: OnFloorClickListener? = null

    var floors: List<Int> = emptyList()
    var selectedFloor: Int? = null

    // OnClickDispatcher: told the floor tapped (the floor button's sheet, kind 7)
    var onFloorChosen: ((Int) -> Unit)? = null

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = floors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val floor = floors[position]
        holder.text.text = floor.toString()
        holder.text.isSelected = floor == selectedFloor
        (holder.text as? android.widget.Checkable)?.isChecked = floor == selectedFloor
        val listener = clickListener
        if (listener != null) holder.text.setOnClickListener(app.core.ClickDispatcher(3, listener, floor))
        else holder.text.setOnClickListener { viewModel.selectedFloor.value = floor; onFloorChosen?.invoke(floor) }
    }
}
