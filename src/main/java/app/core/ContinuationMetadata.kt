package app.core

/** Names the suspending function whose state a hand-kept continuation holds (issue 10): class, file, lines, method. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ContinuationMetadata(val c: String = "", val f: String = "", val l: Int = 0, val m: String = "")

/** As [ContinuationMetadata], for a function that suspends at several lines. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class CoroutineMetadata(val c: String = "", val f: String = "", val l: IntArray = [], val m: String = "")
