package de.talnolor.utils.merger

/** Which copy wins where the device's and the cloud's entries differ. */
enum class ConflictResolutionStrategy { LOCAL_WINS, REMOTE_WINS }
