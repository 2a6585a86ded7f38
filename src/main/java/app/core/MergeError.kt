package app.core

/** Why merging with the cloud failed. */
class MergeError(val kind: Kind, val message: String?, val cause: Throwable?) {
    enum class Kind { CLOUD_READ_ERROR }
}
