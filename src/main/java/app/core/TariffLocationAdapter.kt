/*
 * Presents TariffLocationData as a TariffLocationInfo by reading its type, the first two entries
 * of its names and the first identifier from its info.
 */
package app.core

class TariffLocationAdapter(@JvmField val tariffLocationData: TariffLocationData) :
    TariffLocationInfo {
    override fun getType(): Int {
        return tariffLocationData.type
    }

    override fun getName(): String? {
        return ListUtils.getOrNull(0, tariffLocationData.info.names)
    }

    override fun getSubtitle(): String? {
        // Index 1 is read only when at least two names exist, so a single name yields a null
        // subtitle.
        return if (tariffLocationData.info.names.size < 2) null else tariffLocationData.info.names[1]
    }

    override fun getIdentifier(): String? {
        return ListUtils.getOrNull(0, tariffLocationData.info.identifiers)
    }

    override fun clear() {
    }
}
