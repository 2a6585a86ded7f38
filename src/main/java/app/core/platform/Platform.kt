package app.core.platform

/** The kind of device the app runs on. */
enum class Platform { ANDROID, HUAWEI }
