package de.talnolor.android

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.core.NavigationActivity
import app.core.TariffArgs
import de.talnolor.app.menu.navigationactions.TariffSearch

/** The fare search and the tariffs it finds (TaskRunner kind 2); its screens go into its one content container. */
class TariffSearchActivity : AppCompatActivity(), NavigationActivity {
    val screenNavigation: TariffArgs by lazy { TariffArgs(this, R.id.content_frame) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.content_frame })
        if (savedInstanceState == null) screenNavigation.rootScreen = TariffSearch.createScreen(this)
    }

    override fun getNavigation(): TariffArgs = screenNavigation
}
