/*
 * Swipe card fragment for the navigate card model, which shows the model's location name on the
 * card.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import de.talnolor.utils.MemoryLeakFragmentCounter

class NavigateSwipeCardFragment : SwipeCardFragmentBase<NavigateCardModel>() {

    override val modelClass: Class<NavigateCardModel>
        get() = NavigateCardModel::class.java

    @LayoutRes
    override fun getLayoutId() = de.talnolor.android.R.layout.haf_navigate_swipe_card_start

    override fun bindCardContent(cardContent: View) {
        super.bindCardContent(cardContent)
        // Observing with the view lifecycle owner stops updates once the card's view is destroyed;
        // a null model or a missing text view leaves the text unchanged.
        model.observe(viewLifecycleOwner) { model ->
            model?.run {
                cardContent.findViewById<TextView?>(de.talnolor.spf.R.id.text_navigate_card_location)?.apply {
                    text = locationName
                }
            }
        }
    }

    init {
        // The fragment registers itself with the counter as soon as it is constructed.
        MemoryLeakFragmentCounter.getInstance().add(this)
    }
}
