package de.talnolor.android

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.core.NavigationActivity
import app.core.TariffArgs

/** Shows the tariffs a tariff link asks for; its screens go into its one content container. */
class TariffSearchActivity : AppCompatActivity(), NavigationActivity {
    val screenNavigation: TariffArgs by lazy { TariffArgs(this, R.id.content_frame) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.content_frame })
    }

    override fun getNavigation(): TariffArgs = screenNavigation
}
