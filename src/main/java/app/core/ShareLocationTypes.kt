package app.core

/** The place-sharing kinds of a [ShareLocationInterface]; it holds none of its own yet. */
class ShareLocationTypes
