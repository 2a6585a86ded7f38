package de.talnolor.app.menu.navigationactions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import app.core.TariffArgs
import de.talnolor.android.R
import de.talnolor.android.TariffSearchActivity

/** The fare search: an activity of its own, whose first screen is this entry's. */
object TariffSearch : NavigationAction("tariffsearch", R.string.haf_nav_title_tariffsearch, 0, "app.core.TariffSearchScreen") {
    override fun execute(activity: FragmentActivity, navigation: TariffArgs) {
        activity.startActivity(Intent(activity, TariffSearchActivity::class.java))
    }
}
