/*
 * Passes text, null included, to the button's summary line.
 */
package app.core

import de.talnolor.ui.view.ComplexButton

class SummaryTextSetter(private val button: ComplexButton) : (CharSequence?) -> Unit {
    override fun invoke(text: CharSequence?) {
        button.setSummaryText(text)
    }

}
