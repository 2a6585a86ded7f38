package app.core

internal object IntArraySerializer : PrimitiveArraySerializer<Int, IntStorage, IntStorageBuilder>(IntElementSerializer) {
    override fun empty() = IntStorage(IntArray(0))

    override fun writeContent(encoder: ElementEncoder, content: IntStorage, size: Int) {
        // Only the first size ints are written, even if storage is longer.
        for (i in 0 until size) encoder.elementEncoder(descriptor, i).writeInt(content.storage[i])
    }

    override fun IntStorage.toBuilder() = IntStorageBuilder(storage)

    /**
     * Values are appended at builder.position in arrival order. index only selects the element
     * decoder, and checkIndex is not used.
     */
    override fun readElement(decoder: ElementDecoder, index: Int, builder: IntStorageBuilder, checkIndex: Boolean) {
        val m = decoder.elementDecoder(descriptor, index).readInt()
        // Capacity is ensured before the write so position stays inside buffer.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = m
    }

    override fun IntStorage.collectionSize() = storage.size
}
