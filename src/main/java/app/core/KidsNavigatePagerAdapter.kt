/*
 * Pages a list of navigation steps in a ViewPager. Each page is inflated as a
 * MagicalTransitionLayout, and both of its inner layouts are filled from the same
 * NavigatePageData. getItem sets the position-dependent flags before binding. bindPage copies the
 * data into whichever views a layout contains and forwards clicks to the optional PagerListener.
 * destroyItem removes the LiveData observers that bindPage added. Each page view is its own page
 * key and is matched by identity.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.utils.ViewUtils

class KidsNavigatePagerAdapter(val lifecycleOwner: LifecycleOwner) : PagerAdapter() {

    /**
     * Replacing this list does not redraw pages by itself; getCount and getItem read it on each
     * call.
     */
    var items: List<NavigatePageData> = emptyList()

    /**
     * While this is null, taps on the alternatives, the arrows and the finish button do nothing.
     */
    var listener: PagerListener? = null

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Mutates and returns the stored element rather than a copy, so its flags match the position
     * asked for last. With three items, position 0 gives hasPrevious false and hasNext true, and
     * position 2 gives hasPrevious true and hasNext false, since 2 < 2 fails.
     */
    fun getItem(position: Int): NavigatePageData {
        return items[position].apply {
            hasPrevious = position != 0
            hasNext = position < items.size - 1
            // The finish button is shown only on the last page and only when the app flag is set;
            // a single page counts as both first and last.
            showFinish = position == items.size - 1 && AppSettings.flags.getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, so the page is added exactly once, explicitly, further down.
        val view = LayoutInflater.from(container.context).inflate(de.talnolor.android.R.layout.haf_kids_navigate_page, container, false) as MagicalTransitionLayout

        val item = getItem(position)

        // Both layouts show the same item, and each one's toggle action turns to the other one
        // (enterLayoutOne is the transition from layout one to layout two).
        bindPage(view.layoutOne, item) { view.enterLayoutOne() }
        bindPage(view.layoutTwo, item) { view.enterLayoutTwo() }

        // 1 shows the first layout, 2 the second one
        view.setCurrentLayout(if (item.showLayoutTwo) 2 else 1)

        container.addView(view)
        return view
    }

    /**
     * Every view lookup is nullable and guarded, so a layout without a given view skips that
     * field. Text fields whose value is null are hidden.
     */
    fun bindPage(view: View, page: NavigatePageData, toggleLayout: () -> Unit) {
        view.findViewById<TextView?>(R.id.kids_navigate_instruction)?.let { instructionView ->
            ViewUtils.setTextAndVisible(
                instructionView,
                page.instruction,
                (page.instruction != null)
            )
        }

        view.findViewById<TextView?>(R.id.kids_navigate_station_name)?.let { stationView ->
            ViewUtils.setTextAndVisible(
                stationView,
                page.stationName,
                (page.stationName != null)
            )
        }

        view.findViewById<TextView?>(R.id.kids_navigate_additional_station_info)?.let { additionalStationView ->
            ViewUtils.setTextAndVisible(
                additionalStationView,
                page.additionalStationInfo,
                (page.additionalStationInfo != null)
            )
        }

        view.findViewById<ImageView?>(R.id.kids_navigate_header_icon)?.let { iconView ->
            iconView.setImageDrawable(page.icon)
            ViewUtils.setVisible(iconView, page.icon != null)
        }

        view.findViewById<ProductSignetView?>(R.id.kids_navigation_header_signet)?.let { signetView ->
            signetView.setProductAndVisibility(page.signet)
        }


        val stopsContainer = view.findViewById<View?>(R.id.kids_navigate_stops_container)

        stopsContainer?.let {
            it.tag = page.tag
        }

        // The observers are removed with the page view (destroyItem). Visibility reads the current
        // value while the text uses the emitted one.
        page.stopsButtonText.observe(lifecycleOwner) { text ->
            view.findViewById<ImageView?>(R.id.kids_navigate_expand_indicator)?.let { indicatorView ->
                ViewUtils.setVisible(indicatorView, page.stopsButtonText.value != null)
                // The indicator and the text button both toggle the layout, so either one works as
                // a tap target.
                indicatorView.setOnClickListener { toggleLayout() }
            }
            view.findViewById<TextView?>(R.id.kids_navigate_stops_button)?.let { buttonView ->
                ViewUtils.setTextAndVisible(
                    buttonView,
                    text,
                    page.stopsButtonText.value != null
                )
                buttonView.setOnClickListener { toggleLayout() }
            }
        }

        // Walk instructions follow the same pattern as the stops button, with their own indicator
        // and button.
        page.walkInstructions.observe(lifecycleOwner) { text ->
            view.findViewById<ImageView?>(R.id.kids_navigate_expand_indicator_walk_instructions)
                ?.let { indicatorView ->
                    ViewUtils.setVisible(indicatorView, page.walkInstructions.value != null)
                    indicatorView.setOnClickListener { toggleLayout() }
                }
            view.findViewById<TextView?>(R.id.kids_navigate_walk_instructions_button)
                ?.let { buttonView ->
                    ViewUtils.setTextAndVisible(
                        buttonView,
                        text,
                        page.walkInstructions.value != null
                    )
                    buttonView.setOnClickListener { toggleLayout() }
                }
        }

        view.findViewById<TextView?>(R.id.kids_navigate_duration)?.let { durationView ->
            ViewUtils.setTextAndVisible(
                durationView,
                page.duration,
                (page.duration != null)
            )
        }


        view.findViewById<View?>(R.id.kids_navigate_alternatives_container)?.let { alternativesView ->
            ViewUtils.setVisible(alternativesView, page.hasAlternatives(), View.INVISIBLE)
            alternativesView.tag = page.tag
        }

        view.findViewById<View?>(R.id.kids_navigate_alternatives_text)?.let { alternativesTextView ->
            ViewUtils.setVisible(alternativesTextView, page.hasAlternatives(), View.INVISIBLE)

            // The alternatives text and the signet text both report the whole page to the
            // listener.
            alternativesTextView.setOnClickListener {
                listener?.onPageSelected(page)
            }
        }

        view.findViewById<TextView?>(de.talnolor.android.R.id.signet_text)?.let { signetTextView ->
            ViewUtils.setTextAndVisible(signetTextView, page.signetText, page.hasAlternatives())

            signetTextView.setOnClickListener {
                listener?.onPageSelected(page)
            }
        }

        view.findViewById<TextView?>(R.id.kids_navigate_additional_infos)?.let { view ->
            ViewUtils.setTextAndVisibility(
                view,
                page.additionalInfos
            )
        }

        // A new stop adapter is created on every bind, which means twice for each instantiated
        // page.
        view.findViewById<RecyclerView?>(R.id.kids_navigate_stop_list)?.let { recyclerView ->
            recyclerView.adapter = page.createStopAdapter(view.context)
        }

        view.findViewById<CustomListView?>(R.id.navigate_rt_gis_message_list)?.let { customListView ->
            customListView.adapter = page.messages
            customListView.onItemClickListener = MessageItemClickListener(customListView.context)
        }


        // The arrows use the flags set in getItem: the first page hides the left arrow and the
        // last page hides the right one.
        view.findViewById<View?>(R.id.kids_navigate_button_left)?.let { leftButton ->
            leftButton.setOnClickListener { listener?.onLeftClick() }
            ViewUtils.setVisible(leftButton, page.hasPrevious, View.INVISIBLE)
        }
        view.findViewById<View?>(R.id.kids_navigate_button_right)?.let { rightButton ->
            rightButton.setOnClickListener { listener?.onRightClick() }
            ViewUtils.setVisible(rightButton, page.hasNext, View.INVISIBLE)
        }
        view.findViewById<View?>(de.talnolor.android.R.id.kids_navigate_button_finish)?.let { finishButton ->
            finishButton.setOnClickListener { listener?.onFinishClick() }
            ViewUtils.setVisible(finishButton, page.showFinish)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The page's observers hold this view, so they go with it.
        items.getOrNull(position)?.let {
            // removeObservers(lifecycleOwner) drops every observer this owner registered on that
            // LiveData, which covers both layouts bound for the page.
            it.stopsButtonText.removeObservers(lifecycleOwner)
            it.walkInstructions.removeObservers(lifecycleOwner)
        }
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself, so identity is the match.
        return view === obj
    }

    /**
     * Callbacks invoked from the click handlers that bindPage sets.
     */
    interface PagerListener {
        fun onPageSelected(page: NavigatePageData)
        fun onLeftClick()
        fun onRightClick()
        fun onFinishClick()

        // WalkClickListener: the page's navigate button (kind 11).
        fun onNavigateClicked()
    }

}
