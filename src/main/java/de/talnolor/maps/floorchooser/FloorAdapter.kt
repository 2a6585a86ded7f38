package de.talnolor.maps.floorchooser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The floors as rows, the selected one marked; a click selects a floor in the view model. */
class FloorAdapter(private val viewModel: FloorChooserViewModel) : RecyclerView.Adapter<FloorAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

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
        holder.text.setOnClickListener { viewModel.selectedFloor.value = floor; onFloorChosen?.invoke(floor) }
    }
}
