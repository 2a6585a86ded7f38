package de.talnolor.proguard

/** Marks a member that is only reached by reflection, so that shrinking keeps it. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class Keep
