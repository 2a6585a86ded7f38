package bookingdata

/** The state of a booking as its row shows it: its usage's state, or ERROR when it could not be loaded. */
enum class BookingStatus { NOT_USED, IN_USE, ENDED, CANCELED, ERROR }
