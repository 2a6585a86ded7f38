/*
 * On click, marks the option's UI element as selected and opens a number picker preloaded with the
 * stored integer, and the picked value flows back through an option change listener.
 */
package app.core

import android.view.View
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

class IntOptionClickListener(
    val owner: OptionsFragment,
    val uiElement: OptionUiElement,
    val option: IntRequestOption,
    val title: String?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        owner.markSelected(this.uiElement)

        val value = owner.viewModel.valuesState.value?.findValue(option.key, true) as Int?

        val builder = NumberPickerBuilder()
        builder.title = title
        // When the option gives no maximum or step, 1440 and 1 are used instead.
        builder.maxValue = option.maxValue ?: 1440
        builder.step = option.step ?: 1
        builder.defaultValue = option.defaultValue
        // With no stored value, the picker starts at 0.
        builder.currentValue = value ?: 0
        builder.listener = OptionChangeListener(3, owner, option)
        builder.create(owner.activity).show()
    }
}
