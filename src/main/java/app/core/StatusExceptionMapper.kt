package app.core

/** Play services' mapping of a failed call's Status to the exception to report. */
typealias StatusExceptionMapper = com.google.android.gms.common.api.internal.StatusExceptionMapper
