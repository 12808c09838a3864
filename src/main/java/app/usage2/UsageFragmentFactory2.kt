/*
 * Creates a new UsageFragment2 with no arguments for callers that need a plain Fragment.
 */
package app.usage2

import androidx.fragment.app.Fragment

object UsageFragmentFactory2 {
    @JvmStatic
    fun create(): Fragment = UsageFragment2()
}
