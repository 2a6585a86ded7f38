package app.core

import de.talnolor.app.MainConfig

/**
 * The connection groups of the overview, from the configuration: CONNECTION_GROUPS lists the group
 * ids; CONNECTION_GROUP_NAME_<id> names a group and CONNECTION_GROUP_CHILDREN_<id> lists its sub
 * groups' ids (a sub group is named like a group).
 */
object OnlineAppConfiguration {
    class SubGroup(val id: String, val name: String)

    class Group(val id: String, val name: String, val children: List<SubGroup>)

    class GroupConfigurations(val groups: List<Group>)

    /** The downloaded groups ([ConfigStore]) when there are, else the configured ones; none when nothing is configured. */
    @JvmStatic
    fun getConnectionGroupConfigurations(): GroupConfigurations {
        ConfigStore.connectionGroupConfigs?.let { return it }
        val config = MainConfig.instance
        return GroupConfigurations(config.getStringList("CONNECTION_GROUPS", "").map { id ->
            Group(id, name(id), config.getStringList("CONNECTION_GROUP_CHILDREN_$id", "").map { SubGroup(it, name(it)) })
        })
    }

    /** The configured groups; throws when none are configured. */
    @JvmStatic
    fun requireConnectionGroupConfigurations(): GroupConfigurations =
        getConnectionGroupConfigurations().takeIf { it.groups.isNotEmpty() }
            ?: throw IllegalStateException("No connection groups configured")

    private fun name(id: String): String = MainConfig.instance.getString("CONNECTION_GROUP_NAME_$id", id)
}
