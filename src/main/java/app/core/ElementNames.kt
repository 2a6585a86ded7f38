package app.core

/** Keys of the per-descriptor entries kept in a [DescriptorCache]. */
object ElementNames {
    /** Entry holding a descriptor's element names mapped to their indices. */
    @JvmField
    val indexKey = DescriptorCache.Key<Map<String, Int>>()
}
