package de.talnolor.utils

import android.util.Log
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * Keeps a weak reference to each fragment it is given and logs how many of them are still in
 * memory, so that fragments that are never collected show up in the log.
 */
class MemoryLeakFragmentCounter private constructor() {
    private val fragments = ArrayList<WeakReference<Fragment>>()

    @Synchronized
    fun add(fragment: Fragment) {
        fragments.removeAll { it.get() == null }
        fragments.add(WeakReference(fragment))
        Log.d(TAG, "${fragments.size} fragments in memory (${fragment.javaClass.simpleName} added)")
    }

    /** The number of fragments added that have not been collected yet. */
    @Synchronized
    fun getCount(): Int {
        fragments.removeAll { it.get() == null }
        return fragments.size
    }

    companion object {
        private const val TAG = "FragmentCounter"
        private val instance = MemoryLeakFragmentCounter()

        @JvmStatic
        fun getInstance(): MemoryLeakFragmentCounter = instance
    }
}
