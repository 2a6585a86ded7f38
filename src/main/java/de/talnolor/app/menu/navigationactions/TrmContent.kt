package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import app.core.TariffArgs
import app.core.TrmManager
import de.talnolor.trmconnector.R

/** The campaigns: the TRM service opens the campaigns SDK's screen (an activity of its own). */
object TrmContent : NavigationAction("trmcontent", R.string.haf_nav_title_trm_content, 0, "com.siemens.sdk.flow.trm.CampaignsActivity") {
    override fun execute(activity: FragmentActivity, navigation: TariffArgs) {
        TrmManager.service.callCampaignsActivity(activity)
    }
}
