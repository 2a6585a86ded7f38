/*
 * Checks the campaign SDK's filtering and parsing through its Utils singleton. Campaigns are built
 * from JSON, each placed relative to one clock reading, and then passed through the time filter.
 * The titles that survive are compared in order. Each test gets fresh SDK singletons from the rule
 * before init runs. Tests that need state (segment preferences, geofences, home location, stored
 * campaigns) set it on that same Utils first, since the filter reads it from there.
 */
package app.core

import com.siemens.sdk.flow.trm.data.json.campaign.Campaign
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence
import com.siemens.sdk.flow.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The campaigns SDK's rules: which campaigns run now and for whom, and how a campaign reads from the server's JSON. */
@RunWith(RobolectricTestRunner::class)
class TrmRulesTest {
    @get:Rule
    val trm = TrmStandInRule()

    private lateinit var u: Utils

    @Before
    fun init() {
        // getInstance returns the instance the rule has just created; init binds it to the test
        // application and returns it for the assignment.
        u = Utils.getInstance().init(RuntimeEnvironment.getApplication())
    }

    /**
     * Read once when the test instance is built; every campaign's validity range is placed whole
     * hours before or after this moment.
     */
    private val now = System.currentTimeMillis()
    /**
     * One hour in milliseconds, the same unit as System.currentTimeMillis, used for the validFrom
     * and validTill offsets.
     */
    private val hour = 3_600_000L

    /**
     * Local wall-clock time the given minutes from now as zero-padded HH:mm; it wraps past
     * midnight, so at 23:59 hhmm(2) gives "00:01".
     */
    private fun hhmm(offsetMinutes: Int): String = Calendar.getInstance().apply { add(Calendar.MINUTE, offsetMinutes) }
        .let { String.format("%02d:%02d", it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

    /**
     * Day of week the given days from now, renumbered from Calendar's Sunday=1…Saturday=7 to
     * Monday=1…Sunday=7: a Sunday gives "7", a Monday "1".
     */
    private fun weekday(offsetDays: Int): String = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offsetDays) }
        .get(Calendar.DAY_OF_WEEK).let { if (it == Calendar.SUNDAY) 7 else it - 1 }.toString()

    /** A campaign; its default daily window runs overnight from 2 min ahead round to 1 min ahead, so it holds now. */
    private fun campaign(title: String, from: Long = now - hour, till: Long = now + hour, dailyFrom: String = hhmm(2),
                         dailyTo: String = hhmm(1), days: String = "9", segments: String = "", test: String = "false"): Campaign =
        u.getGson().fromJson("""{"id": 1, "title": "$title", "validFrom": $from, "validTill": $till, "dailyTimeFrom": "$dailyFrom",
            "dailyTimeTo": "$dailyTo", "activeDays": "$days", "segmentFilters": "$segments", "testCampaign": $test,
            "campaignContent": []}""", Campaign::class.java)

    /**
     * Runs the SDK time filter on a mutable copy of the list and keeps the surviving titles in
     * their returned order, which the assertions compare as ordered lists.
     */
    private fun titles(campaigns: List<Campaign>) = u.getTimeFilteredCampaignList(campaigns.toMutableList()).map { it.title }

    @Test
    fun theTimeWindowKeepsOnlyCampaignsRunningNow() {
        // Each dropped campaign breaks one rule: its range lies wholly in the past or the future,
        // its daily window starts an hour or more ahead, or its active days name only tomorrow.
        val campaigns = listOf(
            campaign("running"),
            campaign("ended", from = now - 3 * hour, till = now - hour),
            campaign("not yet", from = now + hour, till = now + 3 * hour),
            campaign("later today", dailyFrom = hhmm(60), dailyTo = hhmm(120)),
            campaign("every day but today", days = weekday(1)),
            campaign("today only", days = weekday(0)),
        )
        assertEquals(listOf("running", "today only"), titles(campaigns))
    }

    @Test
    fun segmentFiltersAreGroupsThatMustAllHoldOfAlternatives() {
        // Segment values live in the preferences under extseg_ plus the segment name; the filter
        // reads them when titles runs.
        u.getPrefs().edit().putString("extseg_tariff", "A").putString("extseg_zone", "2").apply()
        // As the expected result shows, ";" lists accepted values, "," joins alternatives of which
        // one must hold, and "|" joins parts that must all hold. So tariff A with zone 1 fails,
        // tariff C or zone 2 passes, and a segment with no stored value ("age") fails.
        val campaigns = listOf(
            campaign("tariff and wrong zone", segments = "16:tariff:A;B|16:zone:1"),
            campaign("other tariff or zone", segments = "16:tariff:C,16:zone:2"),
            campaign("tariff and zone", segments = "16:tariff:A;B|16:zone:2;3"),
            campaign("for all"),
            campaign("unknown segment", segments = "16:age:30"),
        )
        // An empty filter applies to everyone, and survivors keep their input order.
        assertEquals(listOf("other tariff or zone", "tariff and zone", "for all"), titles(campaigns))
    }

    @Test
    fun aGeofenceConditionAsksWhetherThePlaceLiesInItsPolygon() {
        // Polygon vertices are lat,lng pairs separated by ";", here a box from 50.080 to 50.095
        // north and from 8.660 to 8.680 east.
        u.setGeofences(listOf(u.getGson().fromJson("""{"id": 7, "polyline": "50.080,8.660;50.080,8.680;50.095,8.680;50.095,8.660"}""",
            Geofence::class.java)))
        // The third field names the geofence id, and the last field picks the case: 0 for a home
        // inside the polygon, 1 for outside. The filter on the unknown geofence 8 passes in
        // neither run.
        val campaigns = listOf(campaign("home in it", segments = "4:harbour:7:1:0"), campaign("home not in it", segments = "4:harbour:7:1:1"),
            campaign("unknown geofence", segments = "4:harbour:8:1:0"))
        // 50.09,8.67 lies inside the box, so only the inside condition holds.
        u.setHomeLocation("50.09,8.67")
        assertEquals(listOf("home in it"), titles(campaigns))
        // 50.12,8.65 lies north and west of the box, so only the outside condition holds; the same
        // campaign objects are filtered again because the home location is read at filter time.
        u.setHomeLocation("50.12,8.65")
        assertEquals(listOf("home not in it"), titles(campaigns))
    }

    @Test
    fun aCampaignReadsFromTheServersJsonAndTestCampaignsStayOut() {
        // The JSON carries a field Campaign does not know, which Gson must skip without failing,
        // and one content element whose showInList is false.
        val json = """{"id": 5, "title": "Harbour walk", "validFrom": 1000, "validTill": 2000, "dailyTimeFrom": "08:00",
            "dailyTimeTo": "18:30", "activeDays": "1,2", "segmentFilters": "4:h:7:1:0", "filterCategory": "a,b", "beaconRef": "b1",
            "testCampaign": false, "unknownField": 3, "campaignContent": [{"id": 51, "groupRef": 501, "elementType": 3,
            "infotainmentType": 1, "title": "Walk", "text": "Along the quay", "latlng": "50.1,8.6", "showInList": false}]}"""
        val c = u.getGson().fromJson(json, Campaign::class.java)
        assertEquals(5, c.id)
        assertEquals(listOf(1000L, 2000L), listOf(c.validFrom, c.validTill))
        assertEquals(listOf("Harbour walk", "08:00", "18:30", "1,2", "4:h:7:1:0", "a,b", "b1"),
            listOf(c.title, c.dailyTimeFrom, c.dailyTimeTo, c.activeDays, c.segmentFilters, c.filterCategory, c.beaconRef))
        // single() fails unless exactly one content element was read.
        val walk = c.campaignContent.single()
        assertEquals(listOf(51, 501, 3, 1), listOf(walk.id, walk.groupRef, walk.elementType, walk.infotainmentType))
        assertEquals(listOf("Walk", "Along the quay", "50.1,8.6"), listOf(walk.title, walk.text, walk.latlng))
        assertFalse(walk.isShowInList)
        // An infotainment without the flag is shown in the list.
        assertEquals(true, u.getGson().fromJson("{}", com.siemens.sdk.flow.trm.data.json.campaign.Infotainment::class.java).isShowInList)

        // Stored campaigns: test campaigns only in a test app, and none without the flag.
        u.setCampaigns(listOf(campaign("real", till = now + 5 * hour), campaign("test", test = "true"), campaign("no flag", test = "null")))
        // Only "real" comes back: the test campaign is left out, and a null testCampaign is
        // treated like a test campaign.
        assertEquals(listOf("real"), u.getStoredCampaigns().map { it.title })
        // Checks the rule directly: no returned campaign has testCampaign true or null.
        assertNull(u.getStoredCampaigns().firstOrNull { it.testCampaign != false })
    }
}
