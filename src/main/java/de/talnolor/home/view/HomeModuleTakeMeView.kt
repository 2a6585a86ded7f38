package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import app.core.TariffArgs
import de.talnolor.ui.takemethere.view.TakeMeThereView

/** The home module with the "take me there" destinations; a tap searches the way there from the present position. */
class HomeModuleTakeMeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), app.core.AttachableModuleView {

    lateinit var navigation: TariffArgs
    lateinit var fragment: Fragment
    val takeMeList: TakeMeThereView? = TakeMeThereView(context)

    init {
        addView(takeMeList)
    }

    // OnClickDispatcher: the module's edit button opens the take-me-there editor (kind 4)
    var takeMeThereItems: List<de.talnolor.data.history.SmartLocationCandidate> = emptyList()
        private set
    var itemListener: de.talnolor.ui.takemethere.view.TakeMeThereItemView.ItemListener? = null
        private set

    /** Opens the editor of the kept places. */
    private val editButton = android.widget.Button(context).apply {
        setText(de.talnolor.android.R.string.haf_takemethere_edit)
        setOnClickListener(app.core.OnClickDispatcher(this@HomeModuleTakeMeView, 4))
    }

    init {
        addView(editButton)
    }

    private val placesObserver = androidx.lifecycle.Observer<Any?> { takeMeList?.refresh?.invoke() }

    /** Shows the places kept as they change (the editor adds and deletes them) while [lifecycleOwner] lives. */
    override fun attach(fragmentManager: androidx.fragment.app.FragmentManager, lifecycleOwner: androidx.lifecycle.LifecycleOwner) =
        de.talnolor.data.history.History.getQuickAccessLocationHistory().liveItems.observe(lifecycleOwner, placesObserver)

    /** Loads the kept places and their adapter for the editor. */
    fun prepareEdit() {
        val adapter = app.core.TakeMeThereAdapter(context)
        takeMeThereItems = adapter.items
        itemListener = adapter
    }
}
