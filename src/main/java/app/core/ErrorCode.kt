package app.core

/** Why loading a network map failed. */
enum class ErrorCode {
    /** The server could not be reached. */
    NO_CONNECTION,
    /** The server answered with an error or the download broke off. */
    DOWNLOAD_FAILED,
    /** The map does not fit into the free storage. */
    NOT_ENOUGH_SPACE,
}
