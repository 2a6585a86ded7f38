/*
 * Checks the project's Firebase and data-transport helpers by wiring them into real library
 * objects under Robolectric. The first test builds a ComponentRuntime in which
 * FirebaseComponentFactory creates the transport and installation components. The second feeds
 * TnFactory counting providers, a proxy event store and a guard that always fails. It checks that
 * each get builds a new Uploader, and that a failed upload is handed to the job scheduler. The
 * third creates the old transport_contexts table and checks that ContextsTableMigration moves its
 * unique key onto the extras column.
 */
package app.core

import android.app.job.JobScheduler
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebaseCopiesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun componentFactoryBuildsTheTransportFactoryAndTheInstallations() {
        // A named FirebaseApp is used so it can sit beside the default app of the same process.
        val app = FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
            .setApplicationId("1:123:android:abc").setApiKey("key").setProjectId("copies").build(), "copies")
        // Runnable::run as executor runs component work on the calling thread, so results are
        // ready as soon as get returns.
        val runtime = ComponentRuntime.builder(Runnable::run)
            .addComponentRegistrar(ExecutorsRegistrar())
            .addComponent(Component.of(context, Context::class.java))
            .addComponent(Component.of(app, FirebaseApp::class.java))
            .addComponent(withCopy(TransportRegistrar(), 0))
            .addComponent(withCopy(FirebaseInstallationsRegistrar(), 1))
            .build()

        val transports = runtime.get(TransportFactory::class.java)
        assertNotNull(transports.getTransport("copies", String::class.java, Encoding.of("json")) { it.toByteArray() })
        assertTrue(runtime.get(FirebaseInstallationsApi::class.java) is FirebaseInstallations)
    }

    /**
     * Takes the first component of the registrar and gives it FirebaseComponentFactory(kind) as
     * its factory, so the registrar must list the wanted component first.
     */
    @Suppress("UNCHECKED_CAST")
    private fun withCopy(registrar: ComponentRegistrar, kind: Int) =
        (registrar.components[0] as Component<Any>).withFactory(FirebaseComponentFactory(kind) as ComponentFactory<Any>)

    @Test
    fun uploaderFactoryBuildsAFreshUploaderFromItsProvidersOnEachGet() {
        val asked = ArrayList<String>()
        // Each provider adds its name every time it is asked, so the list records which providers
        // get reads, in which order and how often.
        fun <T> provider(name: String, value: T) = Provider { asked.add(name); value }
        // A dynamic proxy stands for the event store: getNextCallTime answers 0 and every other
        // method null.
        val events = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventStore::class.java)) { _, method, _ ->
            if (method.name == "getNextCallTime") 0L else null
        } as EventStore
        // Every critical section fails with SynchronizationException, which sends the uploader
        // down its retry path.
        val busy = object : SynchronizationGuard {
            override fun <T> runCriticalSection(section: SynchronizationGuard.CriticalSection<T>): T =
                throw SynchronizationException("locked", null)
        }
        val clock = TimeModule_EventClockFactory.create()
        // The scheduler provider comes from the library's own factory, fed the same context, event
        // store and clock.
        val schedulers = SchedulingModule_WorkSchedulerFactory.create(
            Provider { context }, Provider { events }, Provider { SchedulerConfig.getDefault(clock.get()) }, clock)
        val factory = TnFactory(provider("context", context), provider("backends", BackendRegistry { null }),
            provider("events", events), schedulers, provider("executor", Executor(Runnable::run)),
            provider("guard", busy), provider<ClientHealthMetricsStore?>("metrics", null))

        val uploader = factory.get() as Uploader
        // Each get builds a new Uploader and reads the six named providers again, so two calls
        // record all six names twice in order; the scheduler provider has no name and is not
        // recorded.
        assertNotSame(uploader, factory.get())
        val each = listOf("context", "backends", "events", "executor", "guard", "metrics")
        assertEquals(each + each, asked)

        // The busy guard makes the uploader hand the next attempt to the scheduler it was given.
        var done = false
        // Attempt number 1 is passed; the guard fails, the uploader schedules a retry, and the
        // callback must still be called.
        uploader.upload(TransportContext.builder().setBackendName("cct").setPriority(Priority.DEFAULT).build(), 1) { done = true }
        assertTrue(done)
        val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        // The scheduled job carries the next attempt number, one more than the 1 passed, and the
        // backend name.
        assertEquals(2, job.extras.getInt("attemptNumber"))
        assertEquals("cct", job.extras.getString("backendName"))
    }

    @Test
    fun contextsMigrationMakesExtrasPartOfTheUniqueKey() {
        // Recreates the old table without an extras column, with a unique index on (backend_name,
        // priority) and one existing row.
        val db = context.openOrCreateDatabase("transport.db", Context.MODE_PRIVATE, null)
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, " +
            "priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL)")
        db.execSQL("CREATE UNIQUE INDEX contexts_backend_priority on transport_contexts(backend_name, priority)")
        val insert = "INSERT INTO transport_contexts (backend_name, priority, next_request_ms, extras) VALUES ('cct', 1, 0, ?)"
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority, next_request_ms) VALUES ('cct', 1, 0)")

        // The migration must add the extras column and swap the old unique index for one that
        // includes extras.
        ContextsTableMigration().migrate(db)

        // The old key (backend, priority) no longer refuses a row; the new one with extras does.
        db.execSQL(insert, arrayOf<Any>(byteArrayOf(1)))
        assertThrows(SQLiteConstraintException::class.java) { db.execSQL(insert, arrayOf<Any>(byteArrayOf(1))) }
        val indexes = db.rawQuery("PRAGMA index_list(transport_contexts)", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("name")) else null }.toList()
        }
        // Only the new index is left, so the old two-column key was dropped.
        assertEquals(listOf("contexts_backend_priority_extras"), indexes)
        db.close()
    }
}
