package app.core

/** Turns a text into the form it is shown in. */
fun interface TextFormatter {
    fun format(text: CharSequence): CharSequence?
}
