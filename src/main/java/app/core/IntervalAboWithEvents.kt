/*
 * Room relation result that pairs one interval subscription row with every push event whose aboId
 * equals that row's id.
 */
package app.core

import androidx.room.Embedded
import androidx.room.Relation
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent

data class IntervalAboWithEvents(
    @Embedded override val abo: IntervalPushAbo,
    @Relation(
        parentColumn = "id",
        entityColumn = "aboId",
    ) override val events: List<PushEvent>,
) : PushAboWithEvents()
