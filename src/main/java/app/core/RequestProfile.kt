package app.core

/** A saved request profile, as the profile list names it. */
typealias RequestProfile = Profile
