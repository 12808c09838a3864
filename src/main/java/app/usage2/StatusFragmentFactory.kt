/*
 * Gives callers, Java included through @JvmStatic, a new StatusFragment on each call.
 */
package app.usage2

import androidx.fragment.app.Fragment

object StatusFragmentFactory {
    @JvmStatic
    fun newInstance(): Fragment {
        return StatusFragment()
    }
}
