package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/**
 * The options of the planner's request: a switch whether they apply, a number line (the most
 * changes, picked in a dialog) and a yes/no line (bicycle carriage). Changes go into the request at once.
 */
class OptionsFragment : ScreenBase() {
    lateinit var viewModel: OptionsViewModel

    /** The planner's request the options go into. */
    var target: RequestParamsHolder? = null
    private val lines = HashMap<OptionUiElement, View>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(R.string.haf_options)
        viewModel = ViewModelProvider(this)[OptionsViewModel::class.java]
        if (viewModel.target == null) viewModel.target = target
        viewModel.valuesState.value = viewModel.target?.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_request_options, container, false)
        val list = root.findViewById<LinearLayout>(R.id.list_request_options)
        val enabled = root.findViewById<SwitchCompat>(R.id.switch_options_enabled)
        enabled.isChecked = viewModel.valuesState.value?.optionsDisabled != true
        val toggle = ToggleCallback(this)
        enabled.setOnCheckedChangeListener { _, checked -> toggle(checked) }

        val changes = OptionUiElement(KEY_MAX_CHANGES, R.string.haf_option_max_changes)
        val changesLine = inflater.inflate(R.layout.haf_view_option_int, list, false)
        changesLine.findViewById<TextView>(R.id.text_option_title).setText(changes.titleRes)
        changesLine.setOnClickListener(IntOptionClickListener(this, changes, maxChanges, getString(changes.titleRes)))
        lines[changes] = changesLine
        list.addView(changesLine)

        val bike = OptionUiElement(KEY_BIKE, R.string.haf_option_bike)
        val checkBox = CheckBox(inflater.context)
        checkBox.setText(bike.titleRes)
        checkBox.isChecked = viewModel.valuesState.value?.findValue(KEY_BIKE, true) == true
        checkBox.setOnCheckedChangeListener { _, _ -> viewModel.update(CheckBoxOptionLambda(bike, checkBox)) }
        lines[bike] = checkBox
        list.addView(checkBox)

        viewModel.valuesState.observe(viewLifecycleOwner, ChangeObserver2(this, changesLine.findViewById(R.id.text_option_value), changes))
        viewModel.valuesState.observe(viewLifecycleOwner) { values ->
            list.isEnabled = values?.optionsDisabled != true
            lines.values.forEach { it.isEnabled = values?.optionsDisabled != true }
        }
        return root
    }

    /** Marks the line of [element] as the one being changed. */
    fun markSelected(element: OptionUiElement) {
        lines.forEach { (key, view) -> view.isSelected = key.optionKey == element.optionKey }
    }

    companion object {
        const val KEY_MAX_CHANGES = "maxChg"
        const val KEY_BIKE = "bike"

        /** The most changes: 0 to 5. */
        @JvmField
        val maxChanges = IntRequestOption(KEY_MAX_CHANGES, 5, 1, 5)

        /** The options screen for the request in [target]. */
        @JvmStatic
        fun create(target: RequestParamsHolder): OptionsFragment = OptionsFragment().also { it.target = target }

        // ForwardingCallback: the options screen for one [group] of the request options [description]
        // (onOptionGroupSelected); [target] is the request it changes, null for the planner's own.
        @JvmStatic
        fun create(description: RequestOptions.Description, group: de.talnolor.data.request.options.ui.OptionUiGroup, target: RequestParamsHolder?): OptionsFragment =
            OptionsFragment().also {
                it.target = target
                it.optionsDescription.value = description
                it.optionGroup = group
            }
    }

    // ForwardingCallback: the option groups this screen offers, and the group it shows (null: all).
    val optionsDescription = androidx.lifecycle.MutableLiveData<RequestOptions.Description?>()
    var optionGroup: de.talnolor.data.request.options.ui.OptionUiGroup? = null
}
