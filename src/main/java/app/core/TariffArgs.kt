package app.core

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The app's screen navigation: the root screen fills the activity's content frame and the screens opened from it
 * stack above it on the fragment back stack, so that going back shows the screen before.
 * The flags callers pass name the kind of transition; the content frame shows every screen at once.
 */
class TariffArgs(private val activity: FragmentActivity, @IdRes private val containerId: Int) {
    private val fragments: FragmentManager get() = activity.supportFragmentManager
    private var action: NavigationEntry? = null

    init {
        // Back at the root, no menu section is open any more.
        fragments.addOnBackStackChangedListener {
            if (fragments.backStackEntryCount == 0) action = null
        }
    }

    /** What a navigation entry shows in each slot it fills. */
    class Entry(val slotContents: Map<SlotLayout.Slot, SlotLayout.Content>)

    class Stack(val entries: List<Entry>)

    /** The content frame as a slot's container, hidden while the slot is empty. */
    inner class Frame {
        private val view: View? get() = activity.findViewById(containerId)
        fun show() { view?.visibility = View.VISIBLE }
        fun hide() { view?.visibility = View.GONE }
        /** Drops the taps still pending for the screen that goes. */
        fun onContentChanged() { view?.cancelPendingInputEvents() }
    }

    class SlotController(val fragmentManager: FragmentManager, val containers: Map<SlotLayout.Slot, Frame>) {
        /** What each slot showed at the last update. */
        val currentContents = LinkedHashMap<SlotLayout.Slot, SlotLayout.Content>()
    }

    // As slots and stacks: one slot, the content frame, and one stack, the root screen with the back stack's
    // screens above it (found by the tags their entries are named by). The root entry fills no slot itself.
    @JvmField var updatePosted = false
    val slotIds = listOf(SlotLayout.Slot("content"))
    val slotController = SlotController(fragments, mapOf(slotIds[0] to Frame()))
    val rootEntry = Entry(emptyMap())
    val defaultStack = 0
    val currentStack = defaultStack
    val stacks: Map<Int, Stack> get() = mapOf(defaultStack to Stack((listOfNotNull(rootScreen) +
        (0 until fragments.backStackEntryCount).mapNotNull { fragments.findFragmentByTag(fragments.getBackStackEntryAt(it).name) })
        .map { Entry(mapOf(slotIds[0] to SlotLayout.Content.Screen(it))) }))
    /** Takes back while the stack has more than its root (set by the slot update). */
    val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = goBack()
    }.also { activity.onBackPressedDispatcher.addCallback(activity, it) }

    /** Puts [screen] into the content frame above the one before, its back stack entry named as its tag. */
    private fun stackUp(screen: Fragment) = (screen.tag ?: java.util.UUID.randomUUID().toString()).let {
        fragments.beginTransaction().replace(containerId, screen, it).addToBackStack(it).commit()
    }

    /** The screen at the bottom of the stack; setting it clears the stack. */
    var rootScreen: Fragment? = null
        set(screen) {
            field = screen
            if (screen != null) {
                clearStack()
                fragments.beginTransaction().replace(containerId, screen).commit()
            }
        }

    private var home: Fragment? = null
    val homeScreen: Fragment? get() = home

    fun setHomeScreen(screen: Fragment?) {
        home = screen
    }

    /** The menu entry whose section is shown, null at the root. */
    fun currentAction(): NavigationEntry? = action

    fun selectAction(entry: NavigationEntry?) {
        action = entry
    }

    /** Runs the menu entry: a screen action shows its screen. */
    fun navigateTo(entry: NavigationEntry) = entry.execute(activity, this)

    // WalkClickListener: runs [entry] (kind 2, the home screen's module editor); [flags] as show's.
    fun navigate(entry: NavigationEntry, flags: Int) = navigateTo(entry)

    /** The screen on top, the one the content frame shows. */
    fun getCurrentScreen(): Fragment? = fragments.findFragmentById(containerId)

    /** Puts the screen on top of the stack. */
    fun push(screen: Fragment, action: ScreenNavigationAction?, flags: Int) {
        if (action != null) this.action = action
        stackUp(screen)
    }

    fun push(screen: Fragment, flags: Int) = push(screen, null, flags)

    fun pushScreen(screen: Fragment, action: ScreenNavigationAction?, flags: Int) = push(screen, action, flags)

    fun open(screen: Fragment, flags: Int) = push(screen, null, flags)

    fun open(screen: Fragment, action: ScreenNavigationAction?, flags: Int) = push(screen, action, flags)

    fun show(screen: Fragment, flags: Int) = push(screen, null, flags)

    fun show(screen: Fragment, action: NavigationEntry?, flags: Int) = showScreen(screen, action, flags)

    /**
     * Shows the screen; with a menu entry the entry is selected, and the entry's own screen ([FLAGS_ACTION]) becomes
     * the base of its section: the screens above the root go. Other flags put the screen on top of the section's.
     */
    fun showScreen(screen: Fragment, action: NavigationEntry?, flags: Int) {
        if (action != null) {
            if (flags == FLAGS_ACTION) clearStack()
            this.action = action
        }
        stackUp(screen)
    }

    fun showScreen(screen: Fragment, flags: Int) = showScreen(screen, null, flags)

    fun showScreenForAction(screen: Fragment, action: NavigationEntry?, flags: Int) = showScreen(screen, action, flags)

    fun showDialog(dialog: DialogFragment, flags: Int) = dialog.show(fragments, null)

    /** Takes the top screen off the stack; the root stays. */
    fun pop() {
        if (fragments.backStackEntryCount > 0) fragments.popBackStack()
    }

    /** Leaves the top screen: back to the one before, or out of the activity from the root. */
    fun goBack() {
        if (fragments.backStackEntryCount > 0) fragments.popBackStack() else activity.finish()
    }

    fun navigateBack() = goBack()

    fun close() = goBack()

    private fun clearStack() {
        if (fragments.backStackEntryCount > 0) {
            fragments.popBackStack(fragments.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object {
        /** The flags of a screen shown for a menu entry. */
        const val FLAGS_ACTION = 12
    }

    /** Told when a screen's own back states change (a web page's history, say), so the back button can follow. */
    fun interface BackStateListener {
        fun onBackStateChanged()
    }

    val backStateListeners = ArrayList<BackStateListener>()

    // OnClickDispatcher: back to a screen further down (kind 10)
    /** The screen below the top one, which going back shows; null at the root. */
    val backTarget: Fragment?
        get() = when (val count = fragments.backStackEntryCount) {
            0 -> null
            1 -> rootScreen
            else -> fragments.findFragmentByTag(fragments.getBackStackEntryAt(count - 2).name)
        }

    /** Goes back until [screen] is on top. */
    fun navigateBackTo(screen: Fragment) {
        if (screen === rootScreen) clearStack() else fragments.popBackStack(screen.tag, 0)
    }

    // Shows the screen a provider hands over, for the given menu entry (or none).
    fun navigate(action: NavigationEntry?, provider: FragmentProvider) = show(provider.fragment, action, 0)
}
