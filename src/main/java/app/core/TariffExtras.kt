package app.core

/** Extra request data a tariff provider needs to book a ticket. */
class TariffExtras
