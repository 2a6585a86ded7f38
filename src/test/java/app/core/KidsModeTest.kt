package app.core

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.ui.view.MagicalTransitionLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KidsModeTest {
    private val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        // The app's start reads its settings; the pages ask KIDS_NAVIGATION_SHOW_FINISH_BUTTON.
        MainConfig.init(activity.application)
    }

    @Test
    fun theDialShowsTheSavedPlacesAroundTheCurrentPositionAndReportsTaps() {
        val adapter = SmartLocationAdapter(activity, 3)
        val chosen = ArrayList<SmartLocationCandidate?>()
        var centre = 0
        adapter.listener = object : SmartLocationAdapter.SelectionListener {
            override fun onLocationSelected(candidate: SmartLocationCandidate?) { chosen.add(candidate) }
            override fun onCenterSelected() { centre++ }
        }
        val school = SmartLocation(Location("School"), "school")
        ListUpdateLambda(adapter).invoke(listOf(HistoryItem(SmartLocation(Location("Home"), "home")), HistoryItem(school)))

        assertEquals(3, adapter.count)
        val slot = adapter.getView(1, null, FrameLayout(activity)) as DialTakeMeThereItemView
        assertEquals("School", slot.text.toString())
        assertEquals(Location("School"), slot.getTag(R.id.tag_drag_and_drop))
        slot.performClick()
        assertSame(school, chosen.single())
        // The third slot is empty: no place, no drag tag, but a tap still reports it.
        val empty = adapter.getView(2, null, FrameLayout(activity))
        assertNull(empty.getTag(R.id.tag_drag_and_drop))
        empty.performClick()
        assertEquals(null, chosen.last())

        val center = adapter.createView(null)
        assertEquals("Current position", center.titleView.text.toString())
        assertEquals("Current position", (center.getTag(R.id.tag_drag_and_drop) as Location).name)
        center.performClick()
        assertEquals(1, centre)
    }

    @Test
    fun aWalkPageNamesItsTargetAndItsDetailsButtonTurnsToTheStops() {
        val walk = WalkSection(Stop(Location("Gate"), departureTime = 755), Stop(Location("Market Square"), arrivalTime = 803))
        val page = KidsWalkNavigationItem(activity, walk, de.talnolor.utils.LocationResourceProvider(activity, null), TextResources(activity.resources))
        val adapter = KidsNavigatePagerAdapter(activity)
        adapter.items = listOf(page)
        val container = FrameLayout(activity)
        activity.setContentView(container)

        val view = adapter.instantiateItem(container, 0) as MagicalTransitionLayout
        fun text(id: Int) = view.layoutOne.findViewById<TextView>(id)
        assertEquals("Walk to", text(R.id.kids_navigate_instruction).text.toString())
        assertEquals("Market Square", text(R.id.kids_navigate_station_name).text.toString())
        assertEquals("About 8 min on foot", text(R.id.kids_navigate_additional_infos).text.toString())
        // The only page has neither a previous nor a next page.
        assertEquals(View.INVISIBLE, view.layoutOne.findViewById<View>(R.id.kids_navigate_button_left).visibility)
        assertEquals(View.INVISIBLE, view.layoutOne.findViewById<View>(R.id.kids_navigate_button_right).visibility)
        assertEquals(View.GONE, text(R.id.kids_navigate_stops_button).visibility)

        val details = text(R.id.kids_navigate_walk_instructions_button)
        assertEquals("How to walk there", details.text.toString())
        assertEquals(View.GONE, view.layoutTwo.visibility)
        details.performClick()
        assertEquals(View.VISIBLE, view.layoutTwo.visibility)
        assertEquals(View.GONE, view.layoutOne.visibility)
        val stops = view.layoutTwo.findViewById<RecyclerView>(R.id.kids_navigate_stop_list).adapter!!
        assertEquals(2, stops.itemCount)
        view.layoutTwo.findViewById<TextView>(R.id.kids_navigate_walk_instructions_button).performClick()
        assertEquals(View.VISIBLE, view.layoutOne.visibility)
        // A page swiped away takes its observers along, so they don't keep its view.
        adapter.destroyItem(container, 0, view)
        assertFalse(page.walkInstructions.hasObservers())
    }

    @Test
    fun theHomePageIsCompleteWithAPlaceAFavouritePageNeedsAName() {
        val homeItem = TakeMeThereItem()
        val home = newPage(homeItem, true)
        assertEquals("This place is called \"Home\".", home.homeText)
        assertNull(home.nameHint)
        assertFalse(home.pageInputComplete.value!!)
        home.location = Location("Linden Street 4")
        assertTrue(home.pageInputComplete.value!!)

        val favourite = newPage(TakeMeThereItem(), false)
        assertEquals("Name of the place", favourite.nameHint.toString())
        favourite.location = Location("Zoo")
        assertFalse(favourite.pageInputComplete.value!!)
        favourite.name = "Zoo"
        assertTrue(favourite.pageInputComplete.value!!)
    }

    private fun newPage(item: TakeMeThereItem, home: Boolean): TakeMeThereOnboardingPageViewModel {
        val constructor = TakeMeThereOnboardingPageViewModel::class.java.getDeclaredConstructor(
            android.content.Context::class.java, TakeMeThereItem::class.java, Boolean::class.javaPrimitiveType)
        constructor.isAccessible = true
        return constructor.newInstance(activity, item, home)
    }

    @Test
    fun theNavigateCardShowsWhereTheNavigationGoes() {
        val card = NavigateSwipeCardFragment()
        card.arguments = android.os.Bundle().apply {
            putString(SwipeCardFragmentBase.ARG_MODEL, JsonHelper.toJson(NavigateCardModel("Market Square")))
        }
        activity.setContentView(FrameLayout(activity).apply { id = R.id.content_frame })
        activity.supportFragmentManager.beginTransaction().add(R.id.content_frame, card).commitNow()

        assertEquals("Market Square", card.requireView().findViewById<TextView>(R.id.text_navigate_card_location).text.toString())
    }
}
