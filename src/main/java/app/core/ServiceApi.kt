package app.core

/** The service a view model is made with (ServiceViewModelFactory): the mobility booking server's client. */
typealias ServiceApi = de.talnolor.booking.service.BookingService
