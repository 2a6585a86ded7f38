/*
 * Exercises the app's server calls against the journey-planner server that HciStandInRule sets up
 * before each test. It covers location search, trip search, rebuilding a trip from its key, and
 * how server failures map to RequestError values. Most tests start from search, which builds the
 * one-field search request and posts it through HciClient. They also use trip, which takes the
 * first match of each name as the endpoints. Errors are read with requestError, which fails the
 * test if no RequestException is thrown.
 */
package app.core

import android.os.Looper
import com.google.gson.JsonObject
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HciStandInTest {
    @get:Rule
    val server = HciStandInRule()

    private val context get() = RuntimeEnvironment.getApplication()

    /** The app's one-field search: the request as OneFieldSearchInterface builds it, posted by HciClient. */
    private fun search(input: String, near: GeoPoint? = null): List<Location> {
        val builder = HciClient.oneFieldSearch(context)
        return HciClient.toLocations(HciClient.post(builder.mgateUrl, builder.createOneFieldSearchRequest(input, near, null)))
    }

    /**
     * Times are HHMM integers, the form the assertions use: 800 is 08:00 and 827 is 08:27.
     */
    private fun trip(from: String, to: String, time: Int) =
        ConnectionSearch.searchConnections(context, ConnectionRequestParams(search(from)[0], search(to)[0], ClockTime().withTime(time)))

    @Test
    fun oneFieldSearchGivesTheTwoBestMatchesNearestToItsPositionFirst() {
        val found = search("market sq")

        assertEquals(listOf("Market Square", "Market Square East"), found.map { it.name })
        assertEquals("1004", found[0].remoteId)
        // latitudeE6 holds microdegrees, so 50095000 is 50.095°.
        assertEquals(50095000, found[0].geoPoint?.latitudeE6)
        // Equal matches come nearest to the position first.
        assertEquals(listOf("Market Square East", "Market Square"), search("market", GeoPoint(50095000, 8662000)).map { it.name })
        // "st" matches four stops; the builder asks for two.
        assertEquals(2, search("st").size)
        assertTrue(search("nowhere").isEmpty())
    }

    @Test
    fun tripSearchGivesTheEarliestConnectionsWithChangeAndWalk() {
        val result = trip("north gate", "airport", 800)

        val first = result.connectionAt(0)
        // The middle section is not a PublicSection and maps to null. The arrival names show it is
        // the step between the two Market Square stops.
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
        // The comparison is strict, so two connections with the same departure time would fail it.
        assertTrue(result.connections.zipWithNext().all { (a, b) -> a.departure().departureTime < b.departure().departureTime })
    }

    @Test
    fun reconstructionRebuildsTheConnectionFromItsKey() {
        // 2355 is 23:55. The rebuilt trip must keep each section's departure and arrival times
        // exactly.
        val found = trip("harbour", "stadium", 2355).connectionAt(0)

        val rebuilt = ConnectionSearch.reconstruct(context, found.reconstructionKey!!)

        assertNotNull(rebuilt)
        assertEquals(found.reconstructionKey, rebuilt!!.reconstructionKey)
        assertEquals(found.sections.map { it.departure().departureTime to it.arrival().arrivalTime },
            rebuilt.sections.map { it.departure().departureTime to it.arrival().arrivalTime })
        // Past the last run the trip goes on the next morning.
        assertTrue(rebuilt.departure().departureTime > 10000)
    }

    @Test
    fun serverErrorsReachTheScreensAsTheirRequestErrors() {
        val nowhere = Location("Atlantis")
        // A location made from a name alone, never returned by a search, is answered with
        // LOCATION_NOT_FOUND.
        assertEquals(RequestError.LOCATION_NOT_FOUND, requestError {
            ConnectionSearch.searchConnections(context, ConnectionRequestParams(nowhere, search("airport")[0], ClockTime()))
        })
        // With isDeparture cleared, the 04:00 time bounds the arrival rather than the departure,
        // and no trip fits it.
        val beforeTheFirstRun = ConnectionRequestParams(search("north gate")[0], search("airport")[0], ClockTime().withTime(400))
            .apply { isDeparture = false }
        assertEquals(RequestError.NO_CONNECTION, requestError { ConnectionSearch.searchConnections(context, beforeTheFirstRun) })
        val walk = trip("market square", "market square east", 900).connectionAt(0)
        // Market Square to Market Square East is a walk only, so a tariff request for it yields
        // NO_TARIFF.
        assertEquals(RequestError.NO_TARIFF, requestError { TariffRequest(walk.reconstructionKey).execute(context) })
        // A method the server doesn't offer.
        assertEquals(RequestError.SERVER, requestError { HciClient.call(context, HCIServiceMethod.LOGIN, JsonObject()) })

        // A place no search finds: the look-up of an activity says so in a toast.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setLocation does nothing here. The test only watches for the toast that resolve raises
        // for an unknown name.
        object : LocationReceiver(activity) {
            override fun setLocation(key: String?, location: Location) = Unit
        }.resolve(nowhere.name)
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.haf_error_location_unknown), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aConnectionTheServerCannotRebuildFailsItsRefresh() {
        val found = trip("north gate", "airport", 800).connectionAt(0)
        fun refresh(key: String?) = runBlocking {
            // The copy keeps the found sections and date and swaps only the key. exceptionOrNull
            // gives the run's failure, or null on success.
            ConnectionRefreshTask(Connection(found.sections, found.getDate(), key), null).run(OnlineDataSource(context)).exceptionOrNull()
        }

        // A null key fails with IllegalStateException, while a key the server cannot rebuild fails
        // with RECONSTRUCTION and a matching message.
        assertTrue(refresh(null) is IllegalStateException)
        val stale = refresh("20250101|R:T1:0:7:0:9") as RequestException
        assertEquals(RequestError.RECONSTRUCTION, stale.error)
        assertEquals(context.getString(R.string.haf_error_reconstruction), ErrorMessageFormatter.formatErrorForOutput(context, stale).toString())
    }

    private fun requestError(block: () -> Unit): RequestError =
        try {
            block()
            // AssertionError is not a RequestException, so it escapes the catch and fails the test
            // whenever block returns normally.
            throw AssertionError("no RequestException")
        } catch (e: RequestException) {
            e.error
        }

    private fun awaitMain(condition: () -> Boolean) {
        // Runs up to 200 rounds of idling and then sleeping 25 ms, about 5 s in all, and returns
        // as soon as the condition holds. On timeout it falls through, and the following assertion
        // fails instead.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }
}
