/*
 * Gives callers, Java included through @JvmStatic, a new UsageFragment on each call.
 */
package app.usage2

import androidx.fragment.app.Fragment

object UsageFragmentFactory {
    @JvmStatic
    fun newInstance(): Fragment {
        return UsageFragment()
    }
}
