/*
 * Callback that, when invoked, writes the check box's checked state at that moment under the
 * option's key.
 */
package app.core

import android.widget.CheckBox
import de.talnolor.data.request.options.ui.OptionUiElement
import kotlin.jvm.internal.Lambda

public class CheckBoxOptionLambda(
    val option: OptionUiElement,
    val checkBox: CheckBox
) : Lambda<Unit>(1), (OptionValues) -> Unit {
    override fun invoke(rp: OptionValues) {
        rp.setOptionValue(
            option.optionKey,
            true,
            checkBox.isChecked()
        )
    }
}
