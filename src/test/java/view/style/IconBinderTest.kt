/*
 * Runs under Robolectric to check IconBinder.setIcon on an ImageView. With a normal and a selected
 * icon, the view is visible and, once selected, draws the selected icon, with or without the tint.
 * With no icons, the view is hidden.
 */
package view.style

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IconBinderTest {

    @Test
    fun showsTheSelectedIconWhenSelectedAndHidesWithoutIcon() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        val selected = ColorDrawable(Color.BLUE)
        val tint = ColorStateList.valueOf(Color.GREEN)

        for (applyTint in listOf(false, true)) {
            IconBinder.setIcon(ColorDrawable(Color.RED), selected, tint, applyTint, view)
            // The view is selected only after setIcon, so the check shows that the drawable
            // follows a later change of state.
            view.isSelected = true
            assertEquals(View.VISIBLE, view.visibility)
            assertSame(selected, view.drawable.current)
        }
        IconBinder.setIcon(null, null, tint, true, view)
        assertEquals(View.GONE, view.visibility)
    }
}
