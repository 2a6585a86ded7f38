package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The fare search. */
object TariffSearch : NavigationAction("tariffsearch", R.string.haf_nav_title_tariffsearch, 0, "app.core.TariffSearchScreen")
