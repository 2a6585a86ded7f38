package app.core

/** Hands the drawer's new entries to the holder's views that are still there (DispatchObserver kind 0). */
typealias DrawerEntryObserver<T> = DispatchObserver<T>
