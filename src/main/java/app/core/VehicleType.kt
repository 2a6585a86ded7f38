package app.core

/** The kind of an e-mobility vehicle (the offer's bookee type): a pedelec, or a car. */
enum class VehicleType {
    TYPE_PEDELEC, TYPE_CAR;

    companion object {
        /** The type of a bookee type ("PEDELEC", "CAR"); anything but a pedelec counts as a car. */
        @JvmStatic
        fun of(bookeeType: String?): VehicleType = if (bookeeType.equals("PEDELEC", true)) TYPE_PEDELEC else TYPE_CAR
    }
}
