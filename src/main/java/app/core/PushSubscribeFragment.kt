package app.core

/** The push subscription screen: the first commit's full screen in package haf. */
typealias PushSubscribeFragment = haf.PushSubscribeFragment
