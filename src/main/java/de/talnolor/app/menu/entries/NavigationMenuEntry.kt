package de.talnolor.app.menu.entries

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.core.NavigationEntry

/** An entry of the bottom navigation: its tag [id] and the background of its item. */
interface NavigationMenuEntry {
    val id: String

    fun getBackground(context: Context): Drawable?
}

/** An entry that shows a title. */
interface TextualMenuEntry {
    fun getTitle(context: Context): CharSequence

    @ColorInt
    fun getTitleTextColor(context: Context): Int
}

/** An entry that shows an icon. */
interface IconizedMenuEntry {
    fun getIcon(context: Context): Drawable?
}

/**
 * One of the app's menu entries as the bottom navigation shows it: its own title, or [title] when the entry was
 * retitled (see TalnolorBottomNavigationProvider.modifyEntry), and its icon when it has one.
 */
class ActionMenuEntry(val entry: NavigationEntry, private val title: CharSequence?) :
    NavigationMenuEntry, TextualMenuEntry, IconizedMenuEntry {
    override val id: String get() = entry.id

    override fun getBackground(context: Context): Drawable? = null

    override fun getTitle(context: Context): CharSequence =
        title ?: if (entry.titleResId != 0) context.getText(entry.titleResId) else entry.id

    override fun getTitleTextColor(context: Context): Int =
        ContextCompat.getColor(context, android.R.color.black)

    override fun getIcon(context: Context): Drawable? =
        if (entry.iconResId != 0) ContextCompat.getDrawable(context, entry.iconResId) else null
}
