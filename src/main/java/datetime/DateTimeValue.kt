package datetime

/** A point in time as the booking rows hand it to the date formatting: [time]'s timestamp in milliseconds. */
class DateTimeValue {
    val time = Time()

    class Time {
        var timestamp: Long = 0
    }
}
