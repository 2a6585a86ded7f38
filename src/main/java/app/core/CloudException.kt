package app.core

/** The cloud can't be used, e.g. its session is not set up. */
class CloudException : Exception("The cloud session is not initialised")
