package app.core;

/** Rows of a list: each row is an {@link Item} of a type and with a value. */
public final class ListItemBase {
    private ListItemBase() {
    }

    public static class Item<T> {
        public final int type;
        public T value;

        public Item(int type) {
            this.type = type;
        }

        public Item(int type, T value) {
            this.type = type;
            this.value = value;
        }
    }
}
