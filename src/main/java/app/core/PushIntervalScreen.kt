package app.core

/**
 * The interval subscription screen the code opens: the push subscription screen
 * ([PushSubscribeFragment]) on the subscription in the [PushSubscribeViewModel] of the scope [scopeName].
 */
object PushIntervalScreen {
    @JvmStatic
    fun create(scopeName: String?, trigger: String?) = PushSubscribeFragment.newInstance(scopeName!!, trigger)

    /** The screen on a new interval subscription to the search [overview] shows, in the overview's scope (R.id.ALARM_OVERVIEW). */
    @JvmStatic
    fun forOverview(overview: ConnectionOverviewFragment): PushSubscribeFragment {
        val scope = ViewModelScopes.getScopeName(overview)
        ViewModelScopes.forScope(overview.requireActivity(), overview, scope)[PushSubscribeViewModel::class.java]
            .setAbo(PushAboFactory.createIntervalAbo(overview.viewModel.requestParams.value!!), true)
        return create(scope, null)
    }
}
