/*
 * Turns HCI service results and tariff data into the app's search-on-trip, reconstruction, tariff
 * summary and ticket models, and adds time and index helpers for connections. On the tariff path,
 * buildTariffResult and createTariffMessages walk sections, offers and products, and hand each
 * product or link to buildTicketInfo or buildTariffInfo. Those two get a result per link from
 * TariffFactory and, for types that need them, request extras from TariffRequestHelper. Times are
 * ints in an HHMM or DDHHMM layout, with -1 marking a missing value, and getBestStopTime,
 * toMinutes and compareTimes rely on that layout. The class also implements small factory,
 * allocator, predicate and recycler interfaces, with one shared object in INSTANCE.
 */
package app.core

import android.content.Context
import androidx.arch.core.util.Function
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.hci.model.HCIServiceResult_Reconstruction
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip
import de.talnolor.hci.model.HCITariffPrice
import de.talnolor.spf.R
import de.talnolor.utils.TariffUtils
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Holds no state of its own, so one object, INSTANCE, can serve as map constructor, buffer
 * allocator, string predicate and buffer recycler at the same time.
 */
class TalnolorTariffHelper : InstanceConstructor, BufferAllocator, Function<String?, Boolean>, BufferRecycler {

    /**
     * Each call returns a new, empty LinkedHashMap, so entries keep their insertion order and no
     * two callers share a map.
     */
    override fun construct(): MutableMap<Any?, Any?>? {
        return LinkedHashMap()
    }

    /**
     * Returns a heap buffer of exactly size bytes, with position 0 and limit size; the empty
     * recycle below matches this choice.
     */
    override fun allocateBuffer(size: Int): ByteBuffer {
        return ByteBuffer.allocate(size)
    }

    // Heap buffers need no release
    override fun recycle(instance: ByteBuffer) {}

    /**
     * Returns true only for a string with at least one character: null gives false, "" gives
     * false, and " " gives true because blanks are not trimmed.
     */
    override fun apply(input: String?): Boolean {
        return !(input == null || input.isEmpty())
    }

    companion object {
        /**
         * One shared holder with a null value, which callers can reuse instead of creating their
         * own empty holder.
         */
        @JvmField
        val emptyHolder: ValueHolder = ValueHolder(null)

        @JvmStatic
        fun createPrice(price: HCITariffPrice?): TariffPrice? {
            // A null price yields null rather than a TariffPrice, so callers must handle a missing
            // price themselves.
            if (price == null) {
                return null
            }
            // A missing amount becomes -1, so an amount of -1 means no amount was given; the same
            // rule applies to upperBound below.
            val amount = (price.amount ?: -1).toInt()
            val prefix = price.prefix
            val suffix = price.suffix
            val currency = price.currency
            val upperBound = (price.upperBound ?: -1).toInt()
            return TariffPrice(amount, prefix, suffix, currency, upperBound)
        }

        @JvmStatic
        fun buildSearchOnTrip(
            requestParams: ConnectionRequestParams,
            result: HCIResult
        ): SearchOnTripResult {
            // Starts from an empty result: no connections, both flags false and no context, so
            // parseResult fills everything from the HCI data.
            val searchOnTripResult =
                SearchOnTripResult(requestParams, emptyList(), emptyList(), false, false, null, null, null)
            // The request time is set to ClockTime(0) before parsing, so the result has a request
            // time even if parsing sets none.
            searchOnTripResult.requestTime = ClockTime(0)
            searchOnTripResult.parseResult(result, true, true)
            // Only the first service frame is looked at; an empty frame list or a frame of another
            // result type leaves searchContext null.
            val frame = result.svcResL.firstOrNull()
            val serviceResult =
                frame?.res as? HCIServiceResult_SearchOnTrip
            searchOnTripResult.searchContext = if (serviceResult != null) SotContextFactory.create(
                serviceResult.common,
                serviceResult.sotCtxt
            ) else null
            return searchOnTripResult
        }

        @JvmStatic
        fun buildReconstruction(result: HCIResult): ReconstructionResult? {
            var reconstruction: ReconstructionResult? = null
            // A result is built only when there is exactly one service frame and its payload is a
            // reconstruction; two frames, or a frame of another type, give null.
            if (result.svcResL.size == 1 &&
                (result.svcResL[0] as HCIServiceResultFrame).res is HCIServiceResult_Reconstruction
            ) {
                val res =
                    (result.svcResL[0] as HCIServiceResultFrame).res as HCIServiceResult_Reconstruction?
                if (res != null && res.outConL.size > 0) {
                    reconstruction = ReconstructionResult(
                        res.fpB, res.fpE, res.outConL[0] as HCIConnection,
                        res.common, res.outGlobMsgL
                    )
                    // Flags the result as reconstructed so it can be told apart from a result
                    // found by a normal search.
                    reconstruction.reconstructed = true
                }
            }
            return reconstruction
        }

        @JvmStatic
        fun findFirstPublicSectionIndex(connection: Connection?): Int {
            for (i in 0 until connection!!.sectionCount) {
                if (connection.connectionAt(i) is PublicSection) {
                    return i
                }
            }
            return -1
        }

        @Deprecated("")
        @JvmStatic
        fun findPublicSectionRange(connection: Connection?): IntArray? {
            val firstPublicSectionIndex: Int = findFirstPublicSectionIndex(connection)
            var lastPublicSectionIndex = -1
            // Searches from the end so that the first match is the last public section.
            for (i in connection!!.sectionCount - 1 downTo 0) {
                if (connection.connectionAt(i) is PublicSection) {
                    lastPublicSectionIndex = i
                    break
                }
            }
            return if (firstPublicSectionIndex != -1 && lastPublicSectionIndex != -1) intArrayOf(
                firstPublicSectionIndex,
                lastPublicSectionIndex
            ) else null
        }

        @JvmStatic
        fun firstPropertyItem(list: JourneyPropertyList?): String? {
            return if (list != null && list.size() > 0) list.get(0).item as String? else null
        }

        @JvmStatic
        fun findSearchTime(connection: Connection): ClockTime {
            return connection.timeRange.atMinute(
                getBestStopTime(
                    connection.arrival(), false
                )
            )
        }

        @JvmStatic
        fun countIntermediateStops(ps: PublicSection?, cancelled: Boolean): Int {
            if (!ps!!.isReachable) {
                return 0
            }
            var count = 0
            // Index 0 and the last stop are skipped, and every stop between them counts. For a
            // cancelled section, only stops that still have a positive departure or arrival time
            // are counted.
            for (index in 1 until ps.stopCount() - 1) {
                val stopAt = ps.stopAt(index)
                if (!cancelled || stopAt.departureTime > 0 || stopAt.arrivalTime > 0) {
                    count++
                }
            }
            return count
        }

        @JvmStatic
        fun getBestStopTime(stop: Stop?, isDeparture: Boolean): Int {
            // Example for a departure: rtDepartureTime -1 and departureTime 1210 returns 1210; if
            // all four times are -1, the last fallback returns -1.
            var time = if (isDeparture) stop!!.rtDepartureTime else stop!!.rtArrivalTime
            if (time == -1) {
                time = if (isDeparture) stop.departureTime else stop.arrivalTime
            }
            if (time == -1) {
                time = if (isDeparture) stop.rtArrivalTime else stop.rtDepartureTime
            }
            return if (time == -1) if (isDeparture) stop.arrivalTime else stop.departureTime else time
        }

        @JvmStatic
        fun compareTimes(first: Int, second: Int): Int {
            return if (first < 0 || second < 0) Int.MIN_VALUE else toMinutes(first) - toMinutes(
                second
            )
        }

        // Converts a time in the form DDHHMM to minutes
        @JvmStatic
        fun toMinutes(time: Int): Int {
            // Example: 10830 gives daysAndHours 108 and minutes 30, then hours 8 and days 1, so (1
            // * 24 + 8) * 60 + 30 = 1950.
            val daysAndHours = time / 100
            val minutes = time % 100
            val hours = daysAndHours % 100
            return (daysAndHours / 100 * 24 + hours) * 60 + minutes
        }

        @JvmField
        val removePreparedMarker: SentinelValue = SentinelValue("REMOVE_PREPARED")

        @JvmField
        val INSTANCE: TalnolorTariffHelper = TalnolorTariffHelper()

        @JvmStatic
        fun findConnectionIndex(connectionList: ConnectionList, clockTime: ClockTime): Int {
            val startHour: Int = clockTime.startHour()
            val minute: Int = clockTime.minute()
            var i = 0
            while (i < connectionList.size()) {
                val connection = connectionList.connectionAt(i)
                val connectionStartHour: Int = connection.timeRange.startHour()
                // A later start hour wins outright, so minutes are compared only when the start
                // hours are equal.
                if (connectionStartHour > startHour) {
                    return i
                }
                // After the check above, this can only match equal start hours. Taking the larger
                // of the real-time and scheduled departure means a missing real-time -1 does not
                // hide a valid scheduled time.
                if (connectionStartHour >= startHour && Math.max(
                        connection.departure().rtDepartureTime,
                        connection.departure().departureTime
                    ) >= minute
                ) {
                    return i
                }
                i++
            }
            return 0
        }

        @JvmStatic
        fun findConnectionIndexFrom(connectionListView: ConnectionListView?, ct: ClockTime): Int {
            val startHour: Int = ct.startHour()
            val minute: Int = ct.minute()
            for (index in 0 until connectionListView!!.size()) {
                val connection = connectionListView.get(index)
                val connectionStartHour: Int = connection!!.time().startHour()
                if (connectionStartHour > startHour ||
                    connectionStartHour == startHour && connection.departure().departureTime >= minute
                ) {
                    return index
                }
            }
            return 0
        }

        @JvmStatic
        fun <T> createLazy(
            mode: LazyThreadSafetyMode,
            initializer: () -> T
        ): Lazy<T> {
            // Maps each thread-safety mode to its own lazy implementation; the when covers all
            // three enum values, so it needs no else branch.
            return when (mode) {
                LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(
                    initializer
                )
                LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazy(
                    initializer
                )
                LazyThreadSafetyMode.NONE -> UnsafeLazy(
                    initializer
                )
            }
        }

        @JvmStatic
        fun <T> createSynchronizedLazy(initializer: () -> T): SynchronizedLazy<T> {
            return SynchronizedLazy(initializer)
        }

        @JvmStatic
        fun <T> createSafeLazy(initializer: () -> T): SafePublicationLazy<T> = SafePublicationLazy(initializer)

        @JvmStatic
        fun computeChecksum(connection: Connection?, type: ConnectionChecksumType?): String {
            var checksum: Long = 0
            for (sectionIndex in 0 until connection!!.sectionCount) {
                val section = connection.connectionAt(sectionIndex)
                if (section is PublicSection) {
                    // The start-hour value of the connection is scaled by 1440 (24 × 60) further
                    // down and added to both times. ANYDAY forces it to 0, so the same trip on
                    // another day gives the same key.
                    var day: Int = connection.timeRange.startHour()
                    if (type === ConnectionChecksumType.ANYDAY) {
                        day = 0
                    }
                    val departureTime = section.departure().departureTime
                    val dayMinutes = day * 1440L
                    // Converts HHMM to minutes: 1345 gives 45 + 13 * 60 = 825. The running
                    // checksum is added here, so every section mixes in the sections before it.
                    val departureValue =
                        (departureTime % 100 + departureTime / 100 * 60).toLong() + dayMinutes + checksum
                    val arrivalTime = section.arrival().arrivalTime
                    // swaps the 16-bit halves of the running value
                    val arrivalValue = arrivalTime % 100 + arrivalTime / 100 * 60 + dayMinutes +
                            (((0xffff0000L and departureValue) shr 16) + ((departureValue and 0xffffL) shl 16))
                    // swaps the bytes within each 16-bit half
                    checksum = ((0xff000000L and arrivalValue) shr 8) + ((0xff0000L and arrivalValue) shl 8) +
                            ((0xff00L and arrivalValue) shr 8) + ((arrivalValue and 0xffL) shl 8) +
                            section.departure().location.stationNumber.toLong() +
                            section.arrival().location.stationNumber.toLong()
                    if (type !== ConnectionChecksumType.NOTRAINNAME) {
                        val name = section.name
                        var weight = 1
                        // Blanks are skipped and do not use up a weight, so "ICE 5" and "ICE5" add
                        // the same amount. Example: "AB" adds 65 * 1 + 66 * 2 = 197.
                        for (charIndex in 0 until name.length) {
                            if (name[charIndex] != ' ') {
                                checksum += (name[charIndex].code * weight).toLong()
                                weight++
                            }
                        }
                    }
                }
            }
            // Only the low 32 bits are kept. Short hex strings are padded with zeros on the left,
            // so 0x1A2B becomes "00001A2B_3". A value with the top bit set already has eight
            // digits and gets no padding.
            val hexString = Integer.toHexString((0xffffffffL and checksum).toInt())
            return ("00000000".substring(0, 8 - hexString.length) + hexString).uppercase(Locale.ROOT) + "_3"
        }

        @JvmStatic
        fun buildTariffResult(
            context: Context,
            tariffInfo: TariffInfo?,
            ignorePreviewTickets: Boolean,
            connection: Connection?
        ): TariffSummary {
            var hasAnyMatch = false
            var hasNonBookable = false
            val arrayList = ArrayList<TariffSection>()
            // With no tariff info there are no sections and both flags are false, but the last
            // argument is true, so the empty summary is passed on with that flag set.
            if (tariffInfo == null) {
                return TariffSummary(
                    arrayList,
                    hasAnyMatch,
                    hasNonBookable,
                    null,
                    null,
                    null,
                    null,
                    ArrayList(),
                    true
                )
            }
            for (tariffSection in tariffInfo.sections) {
                val tickets = ArrayList<TicketInfo>()
                for (tariffOffer in tariffSection.offers) {
                    val offerReference = tariffOffer.sectionReference
                    // an offer without its own section reference uses the one of its section
                    val sectionReference =
                        if (offerReference.key == null && offerReference.index <= -1) tariffSection.sectionReference else offerReference
                    for (tariffProduct in tariffOffer.products) {
                        // A non-bookable product sets hasNonBookable even when it is then skipped,
                        // so the flag also reports preview tickets that were left out.
                        if (!tariffProduct.bookable) {
                            hasNonBookable = true
                            if (ignorePreviewTickets) {
                                continue
                            }
                        } else {
                            hasAnyMatch = true
                        }
                        val ticketInfo = buildTicketInfo(
                            context,
                            tariffInfo,
                            tariffProduct,
                            connection,
                            tariffOffer.title
                        )
                        // Without a connection, tickets get no section, since references can only
                        // be resolved against a connection's sections.
                        ticketInfo.section = if (connection != null) ConnectionSections.findSection(
                            connection,
                            sectionReference
                        ) else null
                        // An offer-level link gets its own result, bound to the same connection;
                        // offers without a link leave tariffResult null on each of their tickets.
                        val tariffResult = if (tariffOffer.link != null
                        ) TariffFactory.getConsiderExternalLink(context, tariffOffer.link, tariffInfo)
                            .apply { this.connection = connection } else null
                        ticketInfo.tariffResult = tariffResult
                        tickets.add(ticketInfo)
                    }
                }
                // Sections whose products were all skipped are left out, so the summary never
                // holds an empty section.
                if (!tickets.isEmpty()) {
                    arrayList.add(
                        TariffSection(
                            tariffSection.title,
                            tariffSection.description,
                            tariffSection.note,
                            tickets,
                            tariffSection.attributes
                        )
                    )
                }
            }
            // Each of the four links goes through buildTariffInfo, so a missing or unsupported
            // link appears as null in its slot and does not stop the others.
            return TariffSummary(
                arrayList,
                hasAnyMatch,
                hasNonBookable,
                buildTariffInfo(
                    context,
                    tariffInfo.mainLink,
                    tariffInfo,
                    connection
                ),
                buildTariffInfo(
                    context,
                    tariffInfo.secondaryLink,
                    tariffInfo,
                    connection
                ),
                buildTariffInfo(
                    context,
                    tariffInfo.infoLink,
                    tariffInfo,
                    connection
                ),
                buildTariffInfo(
                    context,
                    tariffInfo.extraLink,
                    tariffInfo,
                    connection
                ),
                tariffInfo.attributes,
                tariffInfo.complete
            )
        }

        @JvmStatic
        fun buildTariffInfo(
            context: Context,
            tariffLink: TariffLink?,
            tariffInfo: TariffInfo?,
            connection: Connection?
        ): TariffResult? {
            // Returns null, and creates nothing, when any part of the link down to its type is
            // missing or when TariffFactory does not support the type.
            if (tariffLink == null || tariffLink.ref == null || tariffLink.ref.type == null) {
                return null
            }
            if (!TariffFactory.isSupported(tariffLink.ref.type)) {
                return null
            }
            val tariffResult = TariffFactory.getConsiderExternalLink(
                context,
                tariffLink,
                tariffInfo
            )
            var extras: TariffExtras? = null
            // Extras are built only for types that need them and only when content is present. A
            // failure while building leaves extras null instead of failing the whole link.
            if (TariffFactory.requiresExtras(tariffLink.ref.type)) {
                val content = tariffLink.ref.content
                val type = tariffLink.ref.type
                // For types that need extras, tariffInfo must not be null here, because the !!
                // throws before the content check is reached.
                tariffInfo!!
                if (content != null) {
                    try {
                        extras = TariffRequestHelper.buildExtras(
                            tariffInfo.provider, content, tariffInfo.parameters, type
                        )
                    } catch (e: Exception) {
                        // no extras when the request data can't be built
                    }
                }
            }
            val reconstructionKey = connection?.reconstructionKey
            val type2 = tariffLink.ref.type
            // The connection's reconstruction key is passed on only for TARIFF_WITH_WEB; every
            // other type gets null.
            val checkedReconstructionKey =
                if (type2 === TariffType.TARIFF_WITH_WEB) reconstructionKey else null
            var ticketInfo: TicketInfo? = null
            // For TARIFF_XBOOK the ticket is filled from the first offer of the first section.
            // Empty lists or a null tariffInfo throw inside the try, which leaves ticketInfo null.
            if (TariffType.TARIFF_XBOOK === type2) {
                try {
                    val xbookOffer = tariffInfo!!.sections.first().offers.first()
                    ticketInfo = TicketInfo(
                        xbookOffer.name,
                        xbookOffer.priceText,
                        null,
                        xbookOffer.title,
                        TariffUtils.getCurrencyString(
                            context,
                            xbookOffer.price
                        ),
                        xbookOffer.price?.suffix,
                        xbookOffer.price?.prefix,
                        null,
                        null,
                        null,
                        null,
                        if (connection != null) ConnectionSections.findSection(
                            connection,
                            xbookOffer.sectionReference
                        ) else null,
                        false,
                        null
                    )
                } catch (e: Exception) {
                    // the ticket info stays unset if the tariff holds no offer
                }
            } else {
                // Other types get a ticket that only carries the tariff result, extras and the
                // checked reconstruction key, with no name, price or label.
                ticketInfo = TicketInfo(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    tariffResult,
                    extras,
                    checkedReconstructionKey,
                    null,
                    false,
                    null
                )
            }
            // Both the ticket and the connection are attached to the result, so a caller holding
            // only the result can reach them.
            tariffResult!!.ticketInfo = ticketInfo
            tariffResult.connection = connection
            return tariffResult
        }

        @JvmStatic
        fun createTariffMessages(
            context: Context,
            tariffInfo: TariffInfo?,
            connection: Connection
        ): ArrayList<MessageGroup> {
            if (tariffInfo != null) {
                // A null tariffInfo and a null messageGroups list both give an empty list, so
                // callers never get null.
                val messageGroups =
                    tariffInfo.messageGroups ?: return ArrayList()
                val groups = ArrayList<MessageGroup>(
                    messageGroups.size
                )
                for (messageGroup: ConnectionTariffMessageGroup in messageGroups) {
                    val groupTitle = messageGroup.title
                    val groupMessages = ArrayList<String>()
                    for (messageIndex in 0 until messageGroup.messageCount) {
                        groupMessages.add(messageGroup.getMessage(messageIndex))
                    }
                    val entries = messageGroup.entries
                    val tariffEntries: ArrayList<ConnectionTariffEntry> = ArrayList(entries.size)
                    for (entry in entries) {
                        val entryMessages = ArrayList<String>()
                        for (messageIndex in 0 until entry.messageCount) {
                            entryMessages.add(entry.getMessage(messageIndex))
                        }
                        val departureSection = ConnectionSections.findSection(
                            connection, entry.departureReference
                        )
                        // Station names come from the sections found by the entry's references; if
                        // no section matches, the name is null.
                        val departureName = departureSection?.departure()?.location?.toString()
                        val arrivalSection = ConnectionSections.findSection(
                            connection,
                            entry.arrivalReference
                        )
                        val arrivalName = arrivalSection?.arrival()?.location?.toString()
                        // Offers, products and the summary link below are read with the
                        // connection's own tariff, not tariffInfo; only the entry link near the
                        // end uses tariffInfo.
                        val tariffs = connection.tariff
                        val tariffSections = ArrayList<TariffSection>()
                        val entrySections = entry.sections
                        if (entrySections != null) {
                            for (offerSection in entrySections) {
                                val tickets = ArrayList<TicketInfo>()
                                // A null section or a null offers list adds no tickets, and the
                                // empty-ticket check below then leaves that section out.
                                if (offerSection != null) {
                                    val offers = offerSection.offers
                                    if (offers != null) {
                                        for (offer in offers) {
                                            val offerReference = offer.sectionReference
                                            // an offer without its own section reference uses the one of its section
                                            val sectionReference =
                                                if (offerReference.key == null && offerReference.index <= -1) offerSection.sectionReference else offerReference
                                            // Unlike buildTariffResult, every product is turned
                                            // into a ticket whether it is bookable or not, and
                                            // each ticket also carries its offer's attributes.
                                            for (tariffProduct in offer.products) {
                                                val tariffResult = if (offer.link != null
                                                ) TariffFactory.getConsiderExternalLink(
                                                    context,
                                                    offer.link,
                                                    tariffs
                                                ) else null
                                                val ticketInfo = buildTicketInfo(
                                                    context,
                                                    tariffs,
                                                    tariffProduct,
                                                    connection,
                                                    offer.title
                                                )
                                                ticketInfo.attributes = offer.attributes
                                                ticketInfo.section = ConnectionSections.findSection(
                                                    connection,
                                                    sectionReference
                                                )
                                                ticketInfo.tariffResult = tariffResult
                                                tickets.add(ticketInfo)
                                            }
                                        }
                                    }
                                }
                                var tariffSection: TariffSection? = null
                                if (!tickets.isEmpty()) {
                                    tariffSection = TariffSection(
                                        offerSection?.title,
                                        offerSection?.description,
                                        offerSection?.note,
                                        tickets,
                                        ArrayList()
                                    )
                                }
                                if (tariffSection != null) {
                                    tariffSections.add(tariffSection)
                                }
                            }
                        }
                        // The summary gets a result for the main link only when the connection has
                        // a tariff with a main link. Its flags stay false and the other three link
                        // slots stay null.
                        val summaryTariffResult =
                            if (tariffs == null || tariffs.mainLink == null) null else TariffFactory.getConsiderExternalLink(
                                context,
                                tariffs.mainLink,
                                tariffs
                            )
                        val attributes = tariffs?.attributes ?: ArrayList()
                        val tariffSummary = TariffSummary(
                            tariffSections,
                            false,
                            false,
                            summaryTariffResult,
                            null,
                            null,
                            null,
                            attributes,
                            false
                        )
                        tariffEntries.add(
                            ConnectionTariffEntry(
                                entryMessages,
                                entry.name,
                                entry.description,
                                departureName,
                                arrivalName,
                                entry.priceText,
                                TariffUtils.getCurrencyString(
                                    context,
                                    entry.price
                                ),
                                entry.price?.prefix,
                                entry.price?.suffix,
                                entry.note,
                                tariffSummary,
                                buildTariffInfo(
                                    context,
                                    entry.link,
                                    tariffInfo,
                                    connection
                                ),
                                entry.sections
                            )
                        )
                    }
                    groups.add(
                        MessageGroup(
                            tariffEntries,
                            groupTitle,
                            groupMessages
                        )
                    )
                }
                return groups
            }
            return ArrayList()
        }

        @JvmStatic
        fun buildTicketInfo(
            context: Context,
            tariffInfo: TariffInfo?,
            tariffProduct: TariffProduct,
            connection: Connection?,
            screenTitle: String?
        ): TicketInfo {
            var ticketLabel = tariffProduct.label
            if (ticketLabel == null) {
                // A missing product label is replaced by the buy-ticket string, so the ticket
                // always shows some label.
                ticketLabel = context.getString(R.string.haf_ticket_buy)
            }
            // Checks the product's own label, not ticketLabel, so it is true exactly when the
            // fallback string was used.
            val hasEmptyPriceLabel = tariffProduct.label == null
            val tariffResult = TariffFactory.getConsiderExternalLink(context, tariffProduct.link, tariffInfo)
            tariffResult.connection = connection
            val ticketReference = connection?.reconstructionKey
            val type = tariffResult.type
            var checkedReconstruction: String? = null
            // Only TARIFF_WITH_WEB tickets get the connection's reconstruction key; all other
            // types get null.
            if (type === TariffType.TARIFF_WITH_WEB) {
                checkedReconstruction = ticketReference
            }
            var tariffExtras: TariffExtras? = null
            // Extras need a type that requires them, non-null tariffInfo and non-null content. An
            // error while building them is caught and leaves the ticket without extras.
            if (TariffFactory.requiresExtras(type) && tariffInfo != null) {
                val content = tariffResult.content
                val type2 = tariffResult.type
                if (content != null) {
                    try {
                        tariffExtras = TariffRequestHelper.buildExtras(
                            tariffInfo.provider,
                            content, tariffInfo.parameters, type2
                        )
                    } catch (e: Exception) {
                        // no extras when the request data can't be built
                    }
                }
            }
            val name = tariffProduct.name
            val priceText = tariffProduct.priceText
            val currency = TariffUtils.getCurrencyString(
                context,
                tariffProduct.price
            )
            val tariffPrice = tariffProduct.price
            val prefix = tariffPrice?.prefix
            val suffix = tariffPrice?.suffix
            val vendorUrl = tariffProduct.vendorUrl
            // Missing properties become an empty map, so the ticket never has null properties.
            val properties = tariffProduct.properties ?: emptyMap()
            val labelOverride = ticketLabel
            return TicketInfo(
                name,
                priceText,
                vendorUrl,
                screenTitle,
                currency,
                suffix,
                prefix,
                labelOverride,
                tariffResult,
                tariffExtras,
                checkedReconstruction,
                null,
                hasEmptyPriceLabel,
                properties
            )
        }
    }
}
