package app.core

import android.app.Activity
import de.talnolor.ui.takemethere.view.TakeMeThereItemView

/** The item listener of the home module's "take me there" bar, on its [activity]. */
class ActivityPermissionHandler(val activity: Activity) : TakeMeThereItemView.ItemListener
