package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.spf.R

/**
 * Lets the user choose which home modules are shown: the configured ones first, then every other kind the home
 * screen builds, each under its caption; the choice is stored in the home view model as soon as an entry is ticked
 * or cleared.
 */
class HomeModuleEditor : TalnolorDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_action_edit_home_screen))
        val viewModel = provideGlobalScopedAndroidViewModel(HomeViewModel::class.java, "HOME_SCREEN_SCOPE")
        val all = (viewModel.configuredModules() + entryTypeValues().indices.map { entryTypeName(it + 1) }).distinct()
        val list = ListView(inflater.context)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_multiple_choice,
            all.map { HomeModuleConfig.of(it).caption.get(inflater.context) })
        val shown = viewModel.modules.value.orEmpty()
        all.forEachIndexed { i, key -> list.setItemChecked(i, key in shown) }
        list.setOnItemClickListener { _, _, _, _ ->
            viewModel.setModules(all.filterIndexed { i, _ -> list.isItemChecked(i) })
        }
        return list
    }
}
