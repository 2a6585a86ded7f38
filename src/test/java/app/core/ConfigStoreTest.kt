/*
 * Robolectric tests of ConfigStore: product filters and event groups saved to app files and read
 * back, and the stored configuration taking precedence over the PRODUCTS setting for its callers.
 * ConfigStore holds its values in shared state, so the second test puts them back to null in a
 * finally block.
 */
package app.core

import android.os.Looper
import com.google.gson.Gson
import de.talnolor.app.MainConfig
import de.talnolor.data.request.events.EventGroupConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.InputStreamReader

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theDownloadedConfigurationIsSavedAndReadBack() {
        val filters = arrayListOf(ProductFilter("Trams", 2, setOf(ProductFilter.Scope.STB_RESULT)), ProductFilter("Buses", 4, emptySet()))
        ConfigStore.saveProductFilters(context, filters)

        // The file is read with Gson and the list token's type, not through ConfigStore, so the
        // test sees exactly what was written.
        val read: List<ProductFilter> = InputStreamReader(context.openFileInput("product_filter_config.json")).use {
            Gson().fromJson(it, ProductFilterListToken().type)
        }
        assertEquals(listOf("Trams" to 2, "Buses" to 4), read.map { it.name to it.productMask })
        assertEquals(setOf(ProductFilter.Scope.STB_RESULT), read[0].scopes)

        val groups = EventGroupConfiguration()
        ConfigStore.saveEventGroups(groups, context)
        // The saved groups reach eventGroupConfig only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(groups, ConfigStore.eventGroupConfig.value)
        // An empty configuration is written as a single empty eventGroups array.
        assertEquals("{\"eventGroups\":[]}", context.openFileInput("event_groups.json").reader().readText())
    }

    @Test
    fun theCallersReadTheStoredConfigurationBeforeTheSettings() {
        MainConfig.init(context)
        // Without a downloaded configuration the station board offers the products of the PRODUCTS setting.
        assertEquals(listOf("Suburban train", "Tram", "Bus"), AppSettings.current.products.map { it.name })
        // With no stored filters, the station board's filter comes from the setting's products.
        assertEquals(7, StationBoardRequest().getProductFilter()!!.productMask)
        try {
            ConfigStore.productFilters = listOf(ProductFilter("Ferry", 16, setOf(ProductFilter.Scope.STB_OPTIONS)), ProductFilter("Taxi", 32, emptySet()))
            ConfigStore.connectionGroupConfigs = OnlineAppConfiguration.GroupConfigurations(listOf(OnlineAppConfiguration.Group("fast", "Fastest", emptyList())))

            assertEquals(listOf("Ferry", "Taxi"), AppSettings.current.products.map { it.name })
            // Only Ferry carries the STB_OPTIONS scope, and the mask is its 16 alone rather than
            // 16 + 32 = 48 with Taxi's.
            assertEquals(16, StationBoardRequest().getProductFilter()!!.productMask)
            assertEquals(listOf("Fastest"), OnlineAppConfiguration.getConnectionGroupConfigurations().groups.map { it.name })
        } finally {
            // Reset so that later tests see the setting's products again.
            ConfigStore.productFilters = null
            ConfigStore.connectionGroupConfigs = null
        }
    }
}
