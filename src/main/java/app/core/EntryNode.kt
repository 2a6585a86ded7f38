package app.core

/** A row of a key/value tree: a key and the value kept under it (EntryNodeLabelFunction labels it "key = value"). */
class EntryNode(val key: String, value: Any?) : ListItemBase.Item(TYPE, value) {
    companion object {
        const val TYPE = 0
    }
}
