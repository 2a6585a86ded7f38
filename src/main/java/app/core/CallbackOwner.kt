package app.core

/** The owner a callback of kind 0 of [MapLocationCallback] is handed (issue 10); it must be there. */
interface CallbackOwner
