package app.core

import haf.PushSubscribeFragment

/** A menu action of a push screen; [kind] 16 opens [abo]'s subscription from the message list to edit. */
class MenuActionTask(private val kind: Int, private val screen: PushMessageListFragment, private val abo: IntentExtras) : Runnable {
    override fun run() {
        if (kind != 16) return
        CommonUtils.getViewModelProvider(screen).get(PushAboViewModel::class.java).loadAbo(abo, false)
        AppHelpers.getNavigator(screen).push(PushSubscribeFragment.newInstance(CommonUtils.getViewModelScope(screen), null), 7)
    }
}
