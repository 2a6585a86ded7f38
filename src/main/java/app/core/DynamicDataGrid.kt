package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed, so renaming or moving this class keeps stored data readable.
 */
@Serializable
@SerialName("de.talnolor.data.DynamicDataGrid")
class DynamicDataGrid(
  val type: String,
  val title: String?,
  val entries: Array<Array<String?>>,
) {

  // Creates an empty grid with the given number of rows and columns
  constructor(rows: Int, columns: Int, type: String, title: String?) : this(
    type,
    title,
    Array(rows) { arrayOfNulls<String>(columns) },
  )
}
