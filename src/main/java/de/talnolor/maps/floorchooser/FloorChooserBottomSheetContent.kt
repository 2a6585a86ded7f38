package de.talnolor.maps.floorchooser

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.DispatchObserver

/** The floor list in a bottom sheet; the chosen floor is marked. */
class FloorChooserBottomSheetContent(context: Context) : FrameLayout(context) {

    lateinit var viewModel: FloorChooserViewModel
    lateinit var floorAdapter: FloorAdapter

    fun bind(viewModel: FloorChooserViewModel, owner: LifecycleOwner) {
        this.viewModel = viewModel
        floorAdapter = FloorAdapter(viewModel).apply { floors = viewModel.floors.value.orEmpty() }
        removeAllViews()
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = floorAdapter
        })
        viewModel.selectedFloor.observe(owner, DispatchObserver(this, 8))
    }

    // OnClickDispatcher: the floors in the floor button's sheet; a chosen floor goes to [callback] (kind 7)
    fun setup(viewModel: FloorChooserViewModel, owner: LifecycleOwner, callback: app.core.CallbackDispatcher) {
        bind(viewModel, owner)
        floorAdapter.onFloorChosen = { callback.onResult(it) }
    }
}
