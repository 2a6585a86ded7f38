package app.core

/** What the server last said of this client's version. */
class ClientInfo(val versionState: VersionState) {
    enum class VersionState { OK, ANNOTATED }
}
