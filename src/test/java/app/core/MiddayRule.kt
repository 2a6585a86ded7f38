package app.core

import org.junit.rules.ExternalResource
import java.util.TimeZone

/** The timetable's lines run from 05:00 to 23:50: the device's clock shows midday, whatever the hour the test runs. */
class MiddayRule : ExternalResource() {
    private val zone = TimeZone.getDefault()

    override fun before() {
        val hour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        val offset = (12 - hour).let { if (it > 12) it - 24 else it }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)))
    }

    override fun after() = TimeZone.setDefault(zone)
}
