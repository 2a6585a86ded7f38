package app.core

import android.content.res.Resources

/** The resources page texts are read from. */
class TextResources(@JvmField val resources: Resources)
