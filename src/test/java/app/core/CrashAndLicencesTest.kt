/*
 * Starts MainActivity under Robolectric and checks two app-wide behaviours. After startup the
 * crash reporter must be the default uncaught exception handler and keep the header, message and
 * stack frames of a crash in its pending log lines. The licence list adapter must show the licence
 * text one line per row, leaving out lines that hold links.
 */
package app.core

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashAndLicencesTest {
    @Test
    fun theAppsStartInstallsTheCrashReporterWhichKeepsACrashsLogLines() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertSame(activity.application, CrashReporter.INSTANCE.application)
        // Activity setup is what installs this handler, so the check has to follow the build
        // above.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is UncaughtHandler)
        // The throw goes uncaught on a thread named "worker" and so reaches the default handler;
        // join waits until that handler has run.
        val crashing = Thread({ throw IllegalStateException("boom") }, "worker")
        crashing.start()
        crashing.join()

        val logs = CrashReporter.INSTANCE.pendingLogs
        // lastIndexOf takes the newest crash header, because CrashReporter.INSTANCE is shared and
        // its log can already hold lines from earlier crashes.
        val start = logs.lastIndexOf("FATAL EXCEPTION: worker")
        assertTrue(start >= 0)
        assertEquals("java.lang.IllegalStateException: boom", logs[start + 1])
        assertTrue(logs[start + 2].trim().startsWith("at "))
    }

    @Test
    fun theLicenceListShowsOneLinePerRowWithoutTheLinkLines() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = LicenseTextProvider.getLicenseText(activity)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = LicenseListAdapter(activity)
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        // Measure and layout are run by hand so the RecyclerView binds its visible rows without a
        // real frame.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        val lines = text.lines()
        val linkLines = lines.count { it.contains("<a href") }
        assertTrue(linkLines > 0)
        // Expected row count is every text line except those containing "<a href", so 40 lines
        // with 3 link lines would give 37 rows.
        assertEquals(lines.size - linkLines, list.adapter!!.itemCount)
        val first = list.getChildAt(0) as TextView
        assertEquals(lines[0], first.text.toString())
        val shown = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertTrue(shown.contains("Apache License, Version 2.0"))
        assertFalse(shown.any { it.contains("href") })
    }
}
