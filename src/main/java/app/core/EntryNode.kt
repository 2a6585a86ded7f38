package app.core

/** A row of a key/value tree: a key and the value kept under it (EntryNodeLabelFunction labels it "key = value"). */
class EntryNode(val key: String, val value: Any?) : ListItemBase.Item(TYPE) {
    companion object {
        const val TYPE = 0
    }
}
