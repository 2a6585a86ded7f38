/*
 * Labels an item, which must be an EntryNode, as key = value.
 */
package app.core

object  EntryNodeLabelFunction : (ListItemBase.Item) -> Any? {
    override fun invoke(item: ListItemBase.Item): Any? {
        return (item as EntryNode).key + " = " + item.value
    }
}
