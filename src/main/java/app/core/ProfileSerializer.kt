/*
 * Turns a Profile into a JSON object with the keys id, name and request, and reads it back.
 * JSONObject.put with a null value drops the key, so a profile without request params is written
 * without that key and read back with null params.
 */
package app.core

import org.json.JSONObject

/** Writes profiles as JSON text and reads them back; equal profiles give equal text. */
class ProfileSerializer {

    fun serialize(profile: Profile): String = JSONObject()
        .put(KEY_ID, profile.id)
        .put(KEY_NAME, profile.name)
        .put(KEY_REQUEST, profile.requestParams?.toJson(0))
        .toString()

    fun deserialize(text: String): Profile {
        val json = JSONObject(text)
        return Profile(
            json.getString(KEY_ID),
            json.getString(KEY_NAME),
            ConnectionRequest.fromJson(json.optString(KEY_REQUEST).ifEmpty { null }) as? ConnectionRequestParams,
        )
    }

    private companion object {
        const val KEY_ID = "id"
        const val KEY_NAME = "name"
        const val KEY_REQUEST = "request"
    }
}
