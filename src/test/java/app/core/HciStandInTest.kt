package app.core

import com.google.gson.JsonObject
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HciStandInTest {
    @get:Rule
    val server = HciStandInRule()

    private val context get() = RuntimeEnvironment.getApplication()

    private fun search(input: String): List<Location> = HciClient.toLocations(HciClient.call(context, HciClient.LOCATION_SEARCH,
        JsonObject().apply { addProperty("input", input); addProperty("maxLoc", 30) }))

    private fun trip(from: String, to: String, time: Int) =
        ConnectionSearch.searchConnections(context, ConnectionRequestParams(search(from)[0], search(to)[0], ClockTime().withTime(time)))

    @Test
    fun locationSearchFindsStopsByName() {
        val found = search("market sq")

        assertEquals(listOf("Market Square", "Market Square East"), found.map { it.name })
        assertEquals("1004", found[0].remoteId)
        assertEquals(50095000, found[0].geoPoint?.latitudeE6)
        assertTrue(search("nowhere").isEmpty())
    }

    @Test
    fun tripSearchGivesTheEarliestConnectionsWithChangeAndWalk() {
        val result = trip("north gate", "airport", 800)

        val first = result.connectionAt(0)
        assertEquals(listOf("T1", null, "B2"), first.sections.map { (it as? PublicSection)?.name })
        assertEquals(listOf("North Gate", "Market Square", "Market Square East", "Airport"),
            listOf(first.departure().location.name) + first.sections.map { it.arrival().location.name })
        assertEquals(800, first.departure().departureTime)
        assertEquals(827, first.arrival().arrivalTime)
        assertEquals(4, (first.sections[0] as PublicSection).stopCount())
        // Fares for zones 1, 2 and 3.
        assertEquals(420, first.tariff!!.sections[0].offers[0].price!!.amount)
        // Later ones follow in order.
        assertEquals(3, result.size())
        assertTrue(result.connections.zipWithNext().all { (a, b) -> a.departure().departureTime < b.departure().departureTime })
    }

    @Test
    fun reconstructionRebuildsTheConnectionFromItsKey() {
        val found = trip("harbour", "stadium", 2355).connectionAt(0)

        val rebuilt = ConnectionSearch.reconstruct(context, found.reconstructionKey!!)

        assertNotNull(rebuilt)
        assertEquals(found.reconstructionKey, rebuilt!!.reconstructionKey)
        assertEquals(found.sections.map { it.departure().departureTime to it.arrival().arrivalTime },
            rebuilt.sections.map { it.departure().departureTime to it.arrival().arrivalTime })
        // Past the last run the trip goes on the next morning.
        assertTrue(rebuilt.departure().departureTime > 10000)
        assertEquals("RECONSTRUCTION", assertThrowsServerError { ConnectionSearch.reconstruct(context, "20250101|R:T1:0:7:0:9") })
    }

    @Test
    fun anUnknownMethodGivesAServerError() {
        assertEquals("METHOD_NA", assertThrowsServerError { HciClient.call(context, "NO_SUCH_METHOD", JsonObject()) })
        assertEquals("PARAMETER", assertThrowsServerError { HciClient.call(context, HciClient.TRIP_SEARCH, JsonObject()) })
    }

    private fun assertThrowsServerError(block: () -> Unit): String =
        try {
            block()
            throw AssertionError("no ServerError")
        } catch (e: HciClient.ServerError) {
            e.code
        }
}
