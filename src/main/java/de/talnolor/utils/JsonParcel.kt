package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** A value carried in a Bundle as its JSON text; [decode] reads it back with the same serializer. */
class JsonParcel(val json: String) : Parcelable {
    constructor(payload: Payload) : this(payload.json)

    fun <T> decode(serializer: KSerializer<T>): T = Json.decodeFromString(serializer, json)

    /** The JSON text of a value. */
    sealed class Payload(val json: String) {
        class FromSerializableX<T>(value: T, serializer: KSerializer<T>) : Payload(Json.encodeToString(serializer, value))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(json)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel) = JsonParcel(source.readString() ?: "null")

            override fun newArray(size: Int) = arrayOfNulls<JsonParcel>(size)
        }
    }
}
