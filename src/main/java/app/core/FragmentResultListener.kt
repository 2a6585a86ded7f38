package app.core

/** Gets a result posted through the FragmentResultManager. */
typealias FragmentResultListener = androidx.fragment.app.FragmentResultListener
