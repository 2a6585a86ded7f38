/*
 * Checks app classes built on Play services types in five areas: SafeParcelable round trips,
 * skipped unknown fields and rejected malformed parcels; a Binder stub that checks the caller's
 * interface token before dispatching; a registry that fails pending results and task listeners by
 * flag; a wait thread that only an interrupt ends; and two maps shapes. The parcel tests build
 * their input with SafeParcelWriter or raw ints and read it back through each class's CREATOR. The
 * Binder tests call transact in process and read the outcome from the reply parcel. The remaining
 * tests use the real Play services and maps classes as the expected values.
 */
package app.core

import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.maps.model.Cap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.maps.android.data.geojson.GeoJsonPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayServicesCopiesTest {
    /**
     * Rewinds to position 0 after writing, so the creator reads from the start; without that,
     * reading would begin at the end of the data.
     */
    private fun parcel(write: (Parcel) -> Unit): Parcel =
        Parcel.obtain().also { write(it); it.setDataPosition(0) }

    @Test
    fun safeParcelablesReadBackWhatTheyWrite() {
        val key = ConnectionKey(7, "abc")
        val readKey = ConnectionKey.CREATOR.createFromParcel(parcel { key.writeToParcel(it, 0) })
        assertEquals(key, readKey)
        // toString joins the id and the checksum with a colon.
        assertEquals("7:abc", readKey.toString())
        // A null checksum is left out of the parcel and read back as null.
        assertNull(ConnectionKey.CREATOR.createFromParcel(parcel { ConnectionKey(3, null).writeToParcel(it, 0) }).connectionChecksum)

        val settings = ParcelableSettings(2, 640, 480, true, false)
        val read = ParcelableSettings.CREATOR.createFromParcel(parcel { settings.writeToParcel(it, 0) })
        // The five constructor arguments come back in order as mode, width, height, visible and
        // enabled.
        assertEquals(listOf(2, 640, 480, true, false), listOf(read.mode, read.width, read.height, read.visible, read.enabled))
    }

    @Test
    fun creatorsSkipFieldsTheyDoNotKnow() {
        // Field ids 1 and 2 are ones ConnectionKey reads. Field 9 sits between them, so the
        // creator has to skip it by its size to reach field 2.
        val key = ConnectionKey.CREATOR.createFromParcel(parcel {
            val start = SafeParcelWriter.beginObjectHeader(it)
            SafeParcelWriter.writeInt(it, 1, 5)
            SafeParcelWriter.writeLong(it, 9, 99L)
            SafeParcelWriter.writeString(it, 2, "x", false)
            SafeParcelWriter.finishObjectHeader(it, start)
        })
        assertEquals(ConnectionKey(5, "x"), key)

        // The fields arrive out of id order, and 6 is unknown. From the result, field 4 sets width
        // and field 3 sets enabled. Fields that were never written keep 0 or false.
        val settings = ParcelableSettings.CREATOR.createFromParcel(parcel {
            val start = SafeParcelWriter.beginObjectHeader(it)
            SafeParcelWriter.writeString(it, 6, "later", false)
            SafeParcelWriter.writeInt(it, 4, 300)
            SafeParcelWriter.writeBoolean(it, 3, true)
            SafeParcelWriter.finishObjectHeader(it, start)
        })
        assertEquals(listOf(0, 300, 0, false, true), listOf(settings.mode, settings.width, settings.height, settings.visible, settings.enabled))
    }

    @Test
    fun creatorsRejectAParcelWithoutObjectHeaderOrReadPastItsEnd() {
        assertThrows(SafeParcelReader.ParseException::class.java) {
            // Two plain ints with no object header in front of them.
            ConnectionKey.CREATOR.createFromParcel(parcel { it.writeInt(1); it.writeInt(5) })
        }
        // The object claims 8 bytes, but its one field says it holds 8 bytes after its own header.
        assertThrows(SafeParcelReader.ParseException::class.java) {
            ConnectionKey.CREATOR.createFromParcel(parcel {
                it.writeInt(-65536 or 20293)
                it.writeInt(8)
                // Field 9 carries its size, 8, in the upper 16 bits. Its 4-byte header plus those
                // 8 bytes come to 12, more than the 8 the object declared.
                it.writeInt((8 shl 16) or 9)
                it.writeLong(0L)
            })
        }
    }

    @Test
    fun binderStubDispatchesTransactionsCarryingItsToken() {
        val received = mutableListOf<String?>()
        // Handles only code 1. It reads the string that follows the token and marks the reply as
        // carrying no exception.
        val stub = object : BinderStub("app.core.ITest") {
            override fun dispatchTransaction(code: Int, parcel: Parcel, reply: Parcel?): Boolean {
                if (code != 1) return false
                received.add(parcel.readString())
                reply!!.writeNoException()
                return true
            }
        }
        // A caller in the same process that asks for the stub's own descriptor gets the stub
        // object itself.
        assertSame(stub, stub.queryLocalInterface("app.core.ITest"))

        // The token goes first, because the stub checks it before dispatch reads the string.
        val data = parcel { it.writeInterfaceToken("app.core.ITest"); it.writeString("hello") }
        val reply = Parcel.obtain()
        assertTrue(stub.transact(1, data, reply, 0))
        assertEquals(listOf("hello"), received)
        // Throws if the stub had written an exception into the reply.
        reply.readException()

        // Codes the subclass does not handle are reported as unhandled.
        assertFalse(stub.transact(2, parcel { it.writeInterfaceToken("app.core.ITest") }, Parcel.obtain(), 0))
        // Codes above 0xFFFFFF go to Binder, which answers the descriptor query itself.
        val descriptor = Parcel.obtain()
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0))
        // The reply holds the descriptor given to the constructor.
        assertEquals("app.core.ITest", descriptor.readString())
    }

    @Test
    fun binderStubRefusesAnotherInterfacesToken() {
        var dispatched = false
        // The flag records whether dispatch was reached at all.
        val stub = object : BinderStub("app.core.ITest") {
            override fun dispatchTransaction(code: Int, parcel: Parcel, reply: Parcel?): Boolean {
                dispatched = true
                return true
            }
        }
        val reply = Parcel.obtain()
        stub.transact(1, parcel { it.writeInterfaceToken("app.core.IOther") }, reply, 0)
        // The refusal travels back to the caller in the reply, as across processes.
        assertThrows(SecurityException::class.java) { reply.readException() }
        assertFalse(dispatched)
    }

    @Test
    fun pendingResultRegistryFailsTheFlaggedEntriesOrAll() {
        // The failed result is the status itself, so a forced failure makes the result ready
        // without any further setup.
        class Result : BasePendingResult<Status>(Looper.getMainLooper()) {
            override fun createFailedResult(status: Status) = status
        }
        val registry = PendingResultRegistry()
        val flaggedResult = Result()
        val otherResult = Result()
        val flaggedTask = TaskCompletionSource<Any>()
        val otherTask = TaskCompletionSource<Any>()
        registry.pendingResults[flaggedResult] = true
        registry.pendingResults[otherResult] = false
        registry.listeners[flaggedTask] = true
        registry.listeners[otherTask] = false

        // With false, only the entries flagged true are failed: the flagged result becomes ready,
        // and the flagged task fails with an ApiException that carries the status. The unflagged
        // entries stay untouched.
        registry.releaseAll(false, Status.RESULT_INTERRUPTED)
        assertTrue(flaggedResult.isReady)
        assertFalse(otherResult.isReady)
        assertEquals(Status.RESULT_INTERRUPTED, (flaggedTask.task.exception as ApiException).status)
        assertFalse(otherTask.task.isComplete)

        // With true, every entry is failed, so the unflagged result and task now finish with the
        // canceled status.
        registry.releaseAll(true, Status.RESULT_CANCELED)
        assertTrue(otherResult.isReady)
        assertEquals(Status.RESULT_CANCELED, (otherTask.task.exception as ApiException).status)
    }

    @Test
    fun dynamiteWaitThreadStaysParkedUntilInterrupted() {
        val thread = DynamiteWaitThread(ThreadGroup("dynamite"))
        thread.start()
        // Spins until the thread is inside its wait, or until it has died.
        while (thread.isAlive && thread.state != Thread.State.WAITING) Thread.sleep(5)
        // A wakeup without an interrupt parks it again.
        synchronized(thread) { (thread as Object).notifyAll() }
        // Gives the woken thread time to run before the test checks that it is waiting again.
        Thread.sleep(20)
        while (thread.isAlive && thread.state != Thread.State.WAITING) Thread.sleep(5)
        assertTrue(thread.isAlive)
        thread.interrupt()
        // Only the interrupt lets it end; join waits up to five seconds.
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun roundCapStyleIsTheMapsRoundCap() {
        val cap = RoundCapStyle()
        // RoundCapStyle equals the maps RoundCap, prints like it, and parcels into data that
        // Cap.CREATOR reads back as a RoundCap.
        assertEquals(RoundCap(), cap)
        assertEquals("[RoundCap]", cap.toString())
        assertEquals(RoundCap(), Cap.CREATOR.createFromParcel(parcel { cap.writeToParcel(it, 0) }))
    }

    @Test
    fun geometryCollectionShapeIsAGeometryCollectionOfItsGeometries() {
        val geometries = arrayListOf(GeoJsonPoint(LatLng(52.5, 13.4)), GeoJsonPoint(LatLng(48.1, 11.6)))
        val shape = GeometryCollectionShape(geometries)
        assertEquals("GeometryCollection", shape.geometryType)
        // The geometries come back equal to the list that was passed in.
        assertEquals(geometries, shape.geometryObject)
    }
}
