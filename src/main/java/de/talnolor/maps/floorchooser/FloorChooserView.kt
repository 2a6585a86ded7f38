package de.talnolor.maps.floorchooser

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.DispatchObserver

/** The floor list over the map; shown only while the building has two floors or more. */
class FloorChooserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    lateinit var viewModel: FloorChooserViewModel
    lateinit var floorAdapter: FloorAdapter

    /** Fits the list into the height left over the map (FloorChooserHeightUpdater). */
    @JvmField
    val controller = FloorChooserController(this)

    fun bind(viewModel: FloorChooserViewModel, owner: LifecycleOwner) {
        this.viewModel = viewModel
        floorLifecycleOwner = owner
        floorAdapter = FloorAdapter(viewModel)
        floorAdapter.clickListener = app.core.FloorSelectionListener(this)
        removeAllViews()
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = floorAdapter
        })
        viewModel.floors.observe(owner, DispatchObserver(this, 9))
    }

    // OnClickDispatcher: the floor button opens all floors in a bottom sheet (kind 7)
    val floorModel: FloorChooserViewModel? get() = if (::viewModel.isInitialized) viewModel else null
    lateinit var floorLifecycleOwner: LifecycleOwner
    var bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null

    /** Shows the floors of [model] for the map screen [screen] while it lives. */
    fun setup(model: FloorChooserViewModel, screen: de.talnolor.maps.screen.BasicMapScreen) = bind(model, screen)

    // ClickDispatcher: kind 3 closes the floor dialog, selects the tapped floor and tells the listeners.
    /** Told the floor the user chose. */
    fun interface OnFloorSelectedListener {
        fun onFloorSelected(floor: Int)
    }

    /** The floor list shown as a dialog, while it is open. */
    var floorDialog: androidx.appcompat.app.AppCompatDialog? = null

    /** The bound view model; null before [bind]. */
    val floorViewModel: FloorChooserViewModel? get() = if (this::viewModel.isInitialized) viewModel else null

    val listeners = java.util.concurrent.CopyOnWriteArrayList<OnFloorSelectedListener>()
}
