package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/**
 * A card of the swipe card stack: shows [getLayoutId] bound to its [model], which it reads from its
 * arguments (JSON of [modelClass] under [ARG_MODEL]) or is handed later.
 */
abstract class SwipeCardFragmentBase<T> : Fragment() {
    abstract val modelClass: Class<T>

    val model = MutableLiveData<T?>()

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ARG_MODEL)?.let { model.value = JsonHelper.fromJson(modelClass, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { bindCardContent(it) }

    /** Binds the card's views; called once the view is made, with the view owner ready. */
    open fun bindCardContent(cardContent: View) {}

    companion object {
        const val ARG_MODEL = "de.talnolor.swipecard.MODEL"
    }
}
