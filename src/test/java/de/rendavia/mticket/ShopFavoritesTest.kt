/*
 * Runs the ticket shop's favourites list against the database. Favourites are inserted as rows and
 * shown in favorite_order. A drag reorders them, and its drop writes the new order back. A
 * favourite is deleted by dropping it on the delete target and confirming. saved() reads names
 * back through FavoriteDao, so each step is checked against what is stored and not only against
 * what the list shows.
 */
package de.rendavia.mticket

import android.content.ContentValues
import android.content.DialogInterface
import android.view.View
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.favorite.FavoriteDao
import de.rendavia.mticket.model.product.Favorite
import de.rendavia.mticket.view.draggablelistview.DraggableListView
import de.tickeos.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopFavoritesTest {
    @get:Rule
    val shop = ShopStandInRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Names of this backend's favourites as FavoriteDao returns them, in stored order.
     */
    private fun saved() = FavoriteDao(app, DatabaseProvider.getInstance(app)).allForBackend.map { it.name }

    @Test
    fun favouritesKeepTheirDraggedOrderAndAreDeletedFromTheList() {
        // Three favourites saved in this order (as a product form saves them).
        listOf("Home", "Work", "Gym").forEachIndexed { i, name ->
            DatabaseProvider.getInstance(app).writableDatabase.insert("favorite", null, ContentValues().apply {
                put("backend_key", "talnolor")
                // Orders 0, 1 and 2 give the list order Home, Work, Gym.
                put("favorite_order", i)
                put("favorite_name", name)
                put("favorite_product_identifier", "tickeos-301")
            })
        }
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        idleUntil { "Favourites" in texts(root) }
        row(root, "Favourites")!!.performClick()
        // Waiting for "Gym", the last row, ensures the whole list is shown.
        idleUntil { activity.eosFragmentManager.currentFragment is FavoriteListFragment && "Gym" in texts(root) }
        val fragment = activity.eosFragmentManager.currentFragment as FavoriteListFragment
        assertEquals("Favourites", activity.title.toString())
        // The list's generic type argument cannot be checked at runtime.
        @Suppress("UNCHECKED_CAST")
        val list = fragment.requireView().findViewById<DraggableListView<Favorite>>(R.id.tickeos_favorite_listview)
        assertEquals(listOf("Home", "Work", "Gym"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as Favorite).name })

        // Dragging the first over the last moves it there; letting go saves the order.
        list.startDrag(0)
        val last = list.getChildAt(2)
        // Screen coordinates of that child's top-left corner, to which half its size is added
        // below.
        val at = IntArray(2).also { last.getLocationOnScreen(it) }
        list.dragTo(at[0] + last.width / 2, at[1] + last.height / 2)
        list.drop(at[0] + last.width / 2, at[1] + last.height / 2)
        assertEquals(listOf("Work", "Gym", "Home"), saved())

        // Dropped on the delete target, a favourite goes after the confirmation; the rest keep their order.
        fragment.onDropped(fragment.requireView().findViewById<View>(R.id.tickeos_listview_action_delete), 1)
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the deletion and list refresh posted by the dialog's button.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("Work", "Home"), saved())
        assertEquals(2, list.adapter.count)

        // A favourite of another shop's product keeps its identifier as written, spaces and all.
        DatabaseProvider.getInstance(app).writableDatabase.insert("favorite", null, ContentValues().apply {
            put("backend_key", "talnolor")
            put("favorite_order", 3)
            put("favorite_name", "Bike")
            put("favorite_product_identifier", "external-city bike")
        })
        assertEquals("external-city bike", FavoriteDao(app, DatabaseProvider.getInstance(app)).allForBackend.last().productIdentifier.value)
    }
}
