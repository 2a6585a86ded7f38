package app.core

import com.google.gson.internal.ObjectConstructor

/** Makes a new empty instance on each call: Gson's [ObjectConstructor], as its map constructors use it. */
typealias InstanceConstructor = ObjectConstructor<Any?>
