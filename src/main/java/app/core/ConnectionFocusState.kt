/*
 * An immutable snapshot of a connection with its focused section and three display flags.
 */
package app.core

class ConnectionFocusState(
    val connection: Connection,
    val focusedSection: ConnectionSection,
    val isSelected: Boolean,
    val isHighlighted: Boolean,
    val isEnabled: Boolean
)
