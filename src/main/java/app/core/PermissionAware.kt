package app.core

/**
 * Marks a view model that keeps track of the permissions its data sources need, so a screen may
 * offer to grant them.
 */
interface PermissionAware
