@file:JvmName("Booleans")

package de.talnolor.utils

/** True only for true; null counts as false. */
fun Boolean?.isItTrue(): Boolean = this == true
