/*
 * Formats the summary's text, or the old message when the summary has none; the result is null
 * when both are null.
 */
package app.core

class SummaryTextFormatter(
    private val formatter: TextFormatter
) :
    (CharSequence?, SummaryData?) -> CharSequence? {
    override fun invoke(
        oldMessage: CharSequence?,
        summaryData: SummaryData?
    ): CharSequence? {
        return (summaryData?.text ?: oldMessage)?.let(formatter::format)

    }
}
