/*
 * Binds a checkbox screen to a PushSubscribeViewModel that is shared under a named scope and
 * accepts the choices through that view model. onCreate reads the scope name from the arguments
 * and rejects a missing one. onCreateView then uses that name to fetch the view model, so it
 * relies on onCreate having run first.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R as AndroidR
import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils

class PushMonitorFlagsFragment() : ScopedFragment() {

    /**
     * This is set in onCreate, and onCreateView reads it with !! to look up the shared view model.
     */
    var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var arguments: Bundle? = getArguments()
        scopeName = (arguments?.getString("ScopedViewModels.scopeName"))
        if(scopeName != null){
            setTitle(R.string.haf_push_monitorflags)
            defaultMenuActions = true
        } else {
            // Without a scope name the view model cannot be looked up, so creation fails at once.
            throw IllegalArgumentException("viewmodelscope needs to be provided".toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var vm: PushSubscribeViewModel = ViewModelScopes.getProvider(requireActivity(), this, scopeName!!).get(PushSubscribeViewModel::class.java)
        val inflate: View = inflater.inflate(AndroidR.layout.haf_screen_checkboxes, container, false)
        val btn_accept: Button? = inflate.findViewById(R.id.accept_button)
        btn_accept?.let(
            fun(it: Button) {
                // 0 equals View.VISIBLE, so the accept button is shown.
                it.setVisibility(0)
                it.setText(R.string.haf_accept)
                it.setOnClickListener(
                    fun(it: View?) {
                        vm.accept()
                    }
                )
                // The button's enabled state follows vm.acceptEnabled for as long as the view
                // lifecycle is active.
                BindingUtils.bindEnabled(it, getViewLifecycleOwner(), vm.acceptEnabled)
            }
        )
        val txt_description: TextView? = inflate.findViewById(R.id.checkboxes_header_text)
        txt_description?.let(
            fun(it: TextView) {
                it.setText(txt_description.getResources().getString(R.string.haf_push_monitorflags_description))
            }
        )
        // The checkbox container is filled and wired to the same view model that handles accept.
        WeekdayCheckboxBinder.bind(requireContext(), inflate.findViewById<ViewGroup>(R.id.checkboxes_container), vm)
        return inflate
    }

    companion object {

        val INITIAL_VALUE: Int = 0;
    }
}
