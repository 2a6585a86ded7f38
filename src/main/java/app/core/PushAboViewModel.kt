package app.core

/** The view model of a push subscription being shown or edited: the subscription screen's. */
typealias PushAboViewModel = PushSubscribeViewModel
