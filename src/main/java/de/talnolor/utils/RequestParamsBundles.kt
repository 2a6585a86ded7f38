@file:JvmName("RequestParamsBundles")

package de.talnolor.utils

import android.os.Bundle
import app.core.ConnectionRequest

/** Puts a request into the bundle as its JSON; null removes the key. */
fun Bundle.putRequestParams(key: String, params: ConnectionRequest?) {
    if (params == null) remove(key) else putString(key, params.toJson(0))
}

/** The request [putRequestParams] put under [key], or null. */
fun Bundle.getRequestParams(key: String): ConnectionRequest? = ConnectionRequest.fromJson(getString(key))
