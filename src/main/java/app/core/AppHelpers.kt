/*
 * Gathers small adapters and static helpers behind one class. An AppHelpers instance implements
 * several callback and codec interfaces, mostly as no-ops or one-line delegations, and forwards
 * tracking calls to Webbug under the "trm" key. The companion holds process-wide mutable fields
 * next to fixed marker values. Its static helpers cover copying and rendering URL builder parts,
 * byte and channel utilities on ktor's io types, LiveData updates, header parsing and building a
 * StyledProductIcon from icon and product data. profileProvider stays null until
 * getProfileProvider first runs, so code that needs it should go through that getter.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.gms.common.api.Status
import com.google.gson.internal.LinkedTreeMap
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge

import de.talnolor.app.MainConfig
import de.talnolor.data.ShapeType
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIProduct
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StreamUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.ParametersBuilder
import io.ktor.http.parseHeaderValue
import io.ktor.http.parseQueryString
import io.ktor.util.StringValues
import io.ktor.util.StringValuesBuilder
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.WriterJob
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.bits.Memory
import io.ktor.utils.io.bits.of
import io.ktor.utils.io.core.Buffer
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.core.readFully
import io.ktor.utils.io.pool.ObjectPool
import io.ktor.utils.io.writer

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPInputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll
import kotlinx.serialization.json.JsonElement

/**
 * Instances hold no fields, so every instance behaves alike. The role an instance plays depends
 * only on the interface the caller holds it as.
 */
@RequiresApi(26)
class AppHelpers() : InstanceConstructor, ResourceTranscoder, DataEncoder, StatusExceptionMapper, StartListener,
    ListenerLifecycle, SearchCallbacks, Function<Any?, Any?>, TrmTrackingBridge {

    constructor(variant: Int) : this()

    /**
     * The cast is unchecked, so null or any type other than SmartLocationCandidate throws instead
     * of returning a value.
     */
    override fun apply(input: Any?): Any? = (input as SmartLocationCandidate).preferredStations
    /**
     * Returns a new, empty Gson LinkedTreeMap on each call. That map iterates its keys in
     * insertion order.
     */
    override fun construct(): Any = LinkedTreeMap<Any?, Any?>()
    override fun onOpen() = Unit
    override fun onTextChanged(text: CharSequence) = Unit
    override fun onClose() = Unit
    /**
     * data must be a ByteBuffer, and any other type throws ClassCastException rather than giving
     * false. Glide's ByteBufferUtil writes the buffer to file. An IOException during that write is
     * turned into a false result.
     */
    override fun encode(data: Any, file: File, options: EncoderOptions): Boolean {
        val buffer = data as ByteBuffer
        return try {
            ByteBufferUtil.toFile(buffer, file)
            true
        } catch (e: IOException) {
            Log.isLoggable("ByteBufferEncoder", 3)
            false
        }
    }
    override fun transcode(resource: Resource, options: EncoderOptions): Resource? = resource
    override fun getException(status: Status): Exception = CommonUtils.toApiException(status)
    override fun removeListener(listener: LifecycleListener) = Unit
    /**
     * The listener is started at once and not stored. removeListener keeps nothing either, so a
     * listener hears only this one start.
     */
    override fun addListener(listener: LifecycleListener) = listener.onStart()
    override fun onStart() = Unit
    /**
     * Joins the non-null parts among category, action and label with "-" in that order. A dash
     * goes only between two kept parts: ("a", null, "c") gives "a-c", and three nulls give an
     * empty string. When params is given, that same map is passed on.
     */
    override fun trackEvent(category: String?, action: String?, label: String?, params: MutableMap<String, String>?, activity: Activity?) {
        val values = params ?: HashMap()
        val parts = arrayOf(category, action, label)
        val builder = StringBuilder()
        for (part in parts) {
            if (part != null) {
                if (builder.length > 0) {
                    builder.append("-")
                }
                builder.append(part)
            }
        }
        Webbug.trackExternalEvent("trm", builder.toString(), values)
    }
    override fun trackOutlink(url: String?, params: MutableMap<String, String>?, activity: Activity?) {
        val values = params ?: HashMap()
        // values is the caller's own map when params is non-null, so the caller sees the added
        // "url" entry. A null url leaves the map untouched.
        if (url != null) values["url"] = url
        Webbug.trackExternalEvent("trm", "outlink", values)
    }
    override fun trackInteraction(name: String?, interaction: String?, params: MutableMap<String, String>?, activity: Activity?) {
        val values = params ?: HashMap()
        // Only non-null arguments are written. Each one overwrites any entry with the same key
        // already in params.
        if (name != null) values["name"] = name
        if (interaction != null) values["interaction"] = interaction
        Webbug.trackExternalEvent("trm", "interaction", values)
    }
    /**
     * The !! operators make a null activity or screen throw NullPointerException before Webbug is
     * reached.
     */
    override fun trackScreen(section: String?, screen: String?, params: MutableMap<String, String>?, activity: Activity?) = Webbug.trackExternalScreen(activity!!, "trm", screen!!, params ?: HashMap())

    /**
     * The var fields are process-wide and start as null. Of them, only profileProvider is filled
     * by code here, through getProfileProvider.
     */
    companion object {
        @JvmField var appContext: Context? = null
        @JvmField var cloudProfilesEnabled: Boolean? = null
        @JvmField var sharedInstance: SharedService? = null
        @JvmField var profileProvider: ProfileRepository? = null
        @JvmField val primaryInstance: AppHelpers = AppHelpers()
        @JvmField val secondaryInstance: AppHelpers = AppHelpers()
        @JvmField val completingAlready = Symbol("COMPLETING_ALREADY")
        @JvmField val completingWaitingChildren = Symbol("COMPLETING_WAITING_CHILDREN")
        @JvmField val completingRetry = Symbol("COMPLETING_RETRY")
        @JvmField val tooLateToCancel = Symbol("TOO_LATE_TO_CANCEL")
        @JvmField val sealed = Symbol("SEALED")
        @JvmField val falseFlag: EmptyState = EmptyState(false)
        @JvmField val trueFlag: EmptyState = EmptyState(true)

        // No segments give "", and a single empty segment gives "/". One other segment is returned
        // as it is. More segments are joined with "/", so ["", "a", "b"] becomes "/a/b".
        @JvmStatic
        fun buildPath(builder: UrlBuilder): String {
            val segments: List<String> = builder.encodedPathSegments
            return if (segments.isEmpty()) "" else if (segments.size == 1) { if (segments.first().isEmpty()) "/" else segments.first() } else segments.joinToString("/")
        }

        /** Same as [getProfileProvider]. */
        @JvmStatic
        fun getRepository(): ProfileRepository = getProfileProvider()!!

        // Builds the repository on the first call from the CLOUD_PROFILES_ENABLED config flag
        // (default false) and caches it. A later change of the flag has no effect while
        // profileProvider is non-null.
        @JvmStatic
        fun getProfileProvider(): ProfileRepository? {
            if (profileProvider == null) {
                profileProvider = if (MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false)) CloudProfileRepository() else LocalProfileRepository(ProfileSerializer())
            }
            return profileProvider
        }

        // Each byte becomes two chars taken by index from Hex.digits, high nibble first. Masking
        // with 0xff turns a negative byte into 0..255: byte -1 becomes 255, giving indices 15 and
        // 15. The output has twice the input length, and an empty array gives an empty string.
        @JvmStatic
        fun toHex(bytes: ByteArray): String {
            val digits = Hex.digits
            val chars = CharArray(bytes.size * 2)
            var i = 0
            for (b1 in bytes) {
                val v = b1.toInt() and 0xff
                chars[i++] = digits[v ushr 4]
                chars[i++] = digits[v and 0xf]
            }
            return String(chars)
        }

        // Only builds the exception, and the caller decides whether to throw it. The message
        // always reports offset 0.
        @JvmStatic
        fun indexOutOfBounds(length: Int, arrayLength: Int): IndexOutOfBoundsException = IndexOutOfBoundsException("0 (offset) + $length (length) > $arrayLength (array.length)")

        // Walks up from owner through parent fragments for as long as they are ScopedFragments. It
        // returns false at the first fragment that shows a dialog, is itself in
        // livingTopLevelViews, or shares its parent view model scope with a living entry. It
        // returns true only when a fragment passing none of these tests has no parent. An owner
        // that is not a ScopedFragment gives false at once.
        @JvmStatic
        fun isDetachedFromViews(owner: LifecycleOwner, livingTopLevelViews: Collection<*>): Boolean {
            var current: LifecycleOwner = owner
            while (current is ScopedFragment) {
                if (current.showsDialog || livingTopLevelViews.contains(current)) {
                    break
                }
                val parentViewModelScope = current.parentViewModelScope
                // Each living entry is cast to ScopedFragment, so an entry of another type throws
                // here. This scan runs only when the fragment has a parent scope.
                if (parentViewModelScope != null && livingTopLevelViews.any { parentViewModelScope == CommonUtils.getViewModelScope(it as ScopedFragment) }) {
                    break
                }
                // A parent that is not a ScopedFragment ends the loop, so the result is false.
                current = current.parentFragment ?: return true
            }
            return false
        }

        @JvmStatic
        fun isMediaUri(uri: Uri?): Boolean = uri != null && "content" == uri.scheme && "media" == uri.authority

        // True only when the TICKETING_WEB_SHOP_URL setting, after UrlTemplate.resolveUrl, has at
        // least one character.
        @JvmStatic
        fun isTicketWebShopConfigured(): Boolean {
            val config = AppConfig.instance
            val url = UrlTemplate.resolveUrl(config.context, config.getString("TICKETING_WEB_SHOP_URL", ""))
            return url.length > 0
        }

        @JvmStatic
        fun asyncWithHandle(scope: CoroutineScope, context: CoroutineContext, channel: ByteChannel, attachJob: Boolean, block: suspend WriterScope.() -> Unit): WriterJob =
            // ktor's writer closes the channel when the block ends; the returned job's channel is
            // the one the block writes to.
            scope.writer(context, channel) {
                // An attached job is cancelled when the channel fails, and the reverse.
                if (attachJob) {
                    // Inside the writer block, coroutineContext[Job] is the writer coroutine's own
                    // job, so the !! does not fail there.
                    channel.attachJob(coroutineContext[Job]!!)
                }
                block(this)
            }

        @JvmStatic
        fun throwMalformedCodePoint(codePoint: Int) {
            // Integer.toHexString gives lowercase digits without padding: 0xD800 prints as "d800".
            // A negative value prints as eight digits of its two's complement.
            throw IllegalArgumentException("Malformed code-point ${Integer.toHexString(codePoint)} found")
        }

        // The Unit value is set on the UI thread through postToMainThread, not on the calling
        // thread.
        @JvmStatic
        fun postUnit(data: MutableLiveData<Unit>) = postToMainThread(data, Unit)

        /** Sets [value] on [data] only when it differs from the current one, so observers see no repeat. */
        @JvmStatic
        fun <T> updateValue(data: MutableLiveData<T>, value: T) {
            // LiveData.setValue must run on the main thread, so this helper must be called there
            // too. The check uses equals, so an equal but distinct object is also skipped.
            if (data.value != value) data.value = value
        }

        // setValue runs inside the UI-thread runnable. Each posted value is set in turn, unlike
        // postValue, which keeps only the latest pending one.
        @JvmStatic
        fun <T> postToMainThread(data: MutableLiveData<T>, value: T) = AppUtils.runOnUiThread { data.setValue(value) }

        // The fragment must be attached, because requireActivity throws otherwise. Its activity
        // must also implement NavigationActivity, and any other activity gets
        // UnsupportedOperationException.
        @JvmStatic
        fun getNavigator(fragment: Fragment): TariffArgs {
            val activity = fragment.requireActivity()
            if (activity !is NavigationActivity) {
                throw UnsupportedOperationException("the activity does not support view navigation")
            }
            return activity.getNavigation()
        }

        /** The navigation of the screen [viewModel]'s tariffs are shown on (ObserverDispatch kind 3). */
        @JvmStatic
        fun getNavigator(viewModel: TariffViewModel): TariffArgs = getNavigator(viewModel.screen!!)

        @JvmStatic
        fun readBytesInto(buffer: Buffer, dst: ByteBuffer, length: Int) {
            // ktor checks the length before anything is touched, so a short buffer throws an
            // EOFException without consuming bytes.
            buffer.readFully(dst, length)
        }

        @JvmStatic
        fun copyLimits(buffer: ChunkBuffer, child: ByteBuffer) {
            // After these two steps, a child with position 4 and limit 10 leaves buffer with 4
            // bytes to read and room for 6 more.
            buffer.resetForWrite(child.limit())
            // resetForWrite leaves the write position at 0, so committing position bytes puts it
            // at child's position.
            buffer.commitWritten(child.position())
        }

        // Blank input gives no segments, and "/" gives UrlParsing.rootPath. Any other value is
        // split on "/" with empty pieces kept, so "/a/b" becomes ["", "a", "b"] and "a//b" keeps
        // an empty middle segment.
        @JvmStatic
        fun setPath(builder: UrlBuilder, value: String) = builder.setEncodedPathSegments(when {
            value.isBlank() -> emptyList()
            value == "/" -> UrlParsing.rootPath
            else -> value.split('/').toMutableList()
        })

        @JvmStatic
        fun copyBuilderFrom(builder: UrlBuilder, url: UrlBuilder) {
            builder.setProtocol(url.protocol)
            builder.setHost(url.host)
            builder.port = url.port
            builder.setEncodedPathSegments(url.encodedPathSegments)
            builder.encodedUser = url.encodedUser
            builder.encodedPassword = url.encodedPassword
            // Parameters are copied into a new ParametersBuilder. builder.parameters is a
            // DecodedParameters over that same new builder, so both of builder's parameter fields
            // refer to one store.
            val parameters = ParametersBuilder()
            parameters.appendAll(url.encodedParameters.build())
            builder.encodedParameters = parameters
            builder.parameters = DecodedParameters(parameters)
            builder.fragment = url.fragment
            builder.trailingQuery = url.trailingQuery
        }

        // Fills builder like copyBuilderFrom, but from a built Url. The path goes through setPath,
        // and the query is re-parsed with decode = false so the values stay encoded.
        @JvmStatic
        fun copyUrlFrom(builder: UrlBuilder, url: Url) {
            builder.setProtocol(url.protocol)
            builder.setHost(url.host)
            builder.port = url.port
            setPath(builder, url.encodedPath)
            builder.encodedUser = url.encodedUser
            builder.encodedPassword = url.encodedPassword
            val parameters = ParametersBuilder()
            parameters.appendAll(parseQueryString(url.encodedQuery, decode = false))
            builder.encodedParameters = parameters
            builder.parameters = DecodedParameters(parameters)
            // fragment and trailingQuery are read from a ktor Url freshly parsed from urlString.
            val parsed = io.ktor.http.Url(url.urlString)
            builder.fragment = parsed.fragment
            builder.trailingQuery = parsed.trailingQuery
        }

        // Copies one char at a time into a new array of the same length. An empty string gives an
        // empty array.
        @JvmStatic
        fun toCharArray(s: String): CharArray {
            val length = s.length
            val chars = CharArray(length)
            for (i in 0 until length) {
                chars[i] = s[i]
            }
            return chars
        }

        // Returns the state of a StateBox only when that state is non-null. A box with null state,
        // any other value and null itself all come back unchanged.
        @JvmStatic
        fun unwrapValue(value: Any?): Any? {
            val box = value as? StateBox
            if (box != null) {
                val state = box.state
                if (state != null) {
                    return state
                }
            }
            return value
        }

        @JvmStatic
        fun throwUnsupportedByte(value: Byte) {
            // The mask and padding always print two lowercase digits: -1 prints as "ff" and 5 as
            // "05".
            throw IllegalStateException("Unsupported byte code, first byte is 0x${(value.toInt() and 0xFF).toString(16).padStart(2, '0')}")
        }

        @JvmStatic
        fun launchAsync(scope: CoroutineScope, coroutineContext: CoroutineContext, autoFlush: Boolean, block: suspend WriterScope.() -> Unit): WriterJob = asyncWithHandle(scope, coroutineContext, ByteChannel(autoFlush), true, block)

        @JvmStatic
        fun wrapBytes(content: ByteArray): ByteReadChannel {
            // ByteBuffer.wrap shares content rather than copying it, and this view spans the whole
            // array.
            val buffer = ByteBuffer.wrap(content, 0, content.size)
            return ByteReadChannel(buffer)
        }

        // slice() starts at buffer's current position and shares its bytes. The byte order is set
        // on the slice only, so buffer's own order stays as it was.
        @JvmStatic
        fun wrapBigEndian(buffer: ByteBuffer, pool: ObjectPool<ChunkBuffer>?): ChunkBuffer = ChunkBuffer(Memory.of(buffer.slice().order(ByteOrder.BIG_ENDIAN)), null, pool)

        // Copies into a fresh builder before building, so builder itself is not changed.
        @JvmStatic
        fun buildUrl(builder: UrlBuilder): Url = UrlBuilder(null).apply { copyBuilderFrom(this, builder) }.build()

        @JvmStatic
        fun parseUrl(urlString: String): Url = UrlParsing.takeFrom(UrlBuilder(null), urlString).build()

        // Unlike postToMainThread, this calls postValue, so values posted close together may reach
        // observers only as the last one.
        @JvmStatic
        fun <T> postOnUiThread(data: MutableLiveData<T>, value: T) = AppUtils.runOnUiThread { data.postValue(value) }

        @JvmStatic
        fun copyHeaders(target: StringValuesBuilder, source: StringValuesSource) {
            // Appends rather than replaces, so a key already in target keeps its values and gains
            // the source ones.
            for (entry in source.entries()) {
                target.appendAll(entry.key, entry.value)
            }
        }

        @JvmStatic
        fun areSameKey(first: Profile?, second: Profile?): Boolean {
            val serializer = ProfileSerializer()
            // Two nulls match, and a single null does not. Two profiles are compared by their
            // ProfileSerializer output, not by equals.
            return if (first == null) second == null else second != null && serializer.serialize(first) == serializer.serialize(second)
        }

        // null gives the text "null". Any other value goes through toString before encoding, so
        // only its string form is kept.
        @JvmStatic
        fun serializeToJson(value: Any?): String = if (value != null) JsonCodec.json.encodeToString(JsonElement.serializer(), SerializationHelper.toJsonPrimitive(value.toString())) else "null"

        // Either argument may be null. Missing colors and zIdx become 0. shortText prefers
        // icon.txtS, then product.nameS, then the long text. text prefers icon.txt over
        // product.name. shpRes falls back to the string form of icon.shp, and type is set only
        // when an icon is given.
        @JvmStatic
        fun createStyledProductIcon(icon: HCIIcon?, product: HCIProduct?): StyledProductIcon {
            val res = icon?.res
            val shpRes = icon?.shpRes ?: icon?.shp?.toString()
            val fg = icon?.fg
            val foreground = if (fg != null) EnumSerializers.toColorInt(fg) else 0
            val bg = icon?.bg
            val background = if (bg != null) EnumSerializers.toColorInt(bg) else 0
            val brd = icon?.brd
            val border = if (brd != null) EnumSerializers.toColorInt(brd) else 0
            val zIndex = (icon?.zIdx ?: 0).toInt()
            val shortText = if (icon != null && icon.txtS != null) {
                icon.txtS
            } else if (product != null && product.nameS != null) {
                product.nameS
            } else {
                icon?.txt ?: product?.name
            }
            val text = icon?.txt ?: product?.name
            val type: ShapeType? = if (icon != null) EnumSerializers.toShapeType(icon.shp) else null
            return StyledProductIcon(res, shpRes, foreground, background, border, zIndex, shortText, text, type)
        }

        @JvmStatic
        fun getCacheControl(message: HttpMessage): List<*> {
            // A missing header gives an empty list. Otherwise ktor's parseHeaderValue splits the
            // value into its comma-separated items.
            val value = message.headers.get("Cache-Control")
            if (value != null) {
                return parseHeaderValue(value)
            }
            return emptyList<Any>()
        }

        @JvmStatic
        suspend fun runCoroutine(collector: FlowCollector<Any?>, transform: suspend FlowCollector<Any?>.(Array<Any?>) -> Unit, flows: Array<Flow<Any?>>) {
            // Once every flow has emitted, each new value of any of them runs transform on the
            // latest values of all; this returns when all flows are done.
            collector.emitAll(combineTransform(*flows) { values -> transform(values) })
        }

        // A missing header gives null. A non-numeric value makes toLong throw
        // NumberFormatException.
        @JvmStatic
        fun getContentLength(response: HttpResponse): Long? = response.headers.get("Content-Length")?.toLong()

        // A missing header gives null, and ContentType.parse can throw on a malformed value.
        @JvmStatic
        fun getContentType(message: HttpMessage): ContentType? = message.headers.get("Content-Type")?.let { ContentType.Companion.parse(it) }

        @JvmStatic
        fun getRequestContentType(builder: HttpMessageBuilder): ContentType? = builder.headers.get("Content-Type")?.let { ContentType.Companion.parse(it) }

        // Packs two ints into one long, the first one in the upper 32 bits
        @JvmStatic
        fun packInts(high: Int, low: Int): Long = (low.toLong() and 0xffffffffL) or (high.toLong() shl 32)

        // Reads the decompressed data in 256-byte steps until end of stream. Any IOException,
        // including input that is not gzip, is rethrown as IllegalStateException. The stream is
        // passed to StreamUtils.closeStream on every exit path.
        @JvmStatic
        fun gunzip(bytes: ByteArray): ByteArray {
            var stream: GZIPInputStream? = null
            try {
                val output = ByteArrayOutputStream()
                stream = GZIPInputStream(ByteArrayInputStream(bytes))
                val buffer = ByteArray(256)
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) {
                        return output.toByteArray()
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                throw IllegalStateException(e)
            } finally {
                StreamUtils.closeStream(stream)
            }
        }

        // Makes one pair per value, so a key with three values gives three pairs and a key with no
        // values gives none. Keys follow the order of entries().
        @JvmStatic
        fun flattenMultimap(values: StringValues): ArrayList<Pair<String, String>> {
            val list = ArrayList<Pair<String, String>>()
            for (entry in values.entries()) {
                list.addAll(entry.value.map { Pair(entry.key, it) })
            }
            return list
        }

        // Builds [user[:password]@]host[:port], and a password appears only together with a user.
        // The port is left out when it is 0 or the protocol's default: https on 443 gives just the
        // host, while 8443 gives host:8443.
        @JvmStatic
        fun buildAuthority(builder: UrlBuilder): String {
            val authority = StringBuilder()
            val userInfo = StringBuilder()
            val user = builder.encodedUser
            val password = builder.encodedPassword
            if (user != null) {
                userInfo.append(user)
                if (password != null) {
                    userInfo.append(':')
                    userInfo.append(password)
                }
                userInfo.append("@")
            }
            authority.append(userInfo.toString())
            authority.append(builder.host)
            val port = builder.port
            if (port != 0 && port != builder.protocol.defaultPort) {
                authority.append(":")
                authority.append(builder.port.toString())
            }
            return authority.toString()
        }
    }
}
