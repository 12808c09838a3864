/*
 * Checks ThemedCheckBox's button tint: with theme colors turned on it follows the theme's
 * activated color, turning them off removes the tint list, and a buttonTint attribute sets the
 * tint directly.
 */
package app.ui.checkbox;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {
    /**
     * State set of an enabled, checked box; each tint is read for this state, with 0 returned when
     * the list has no color for it.
     */
    private static final int[] ENABLED_CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};

    @Test
    public void tintsFromTheThemeOrFromItsButtonTint() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        ThemedCheckBox themed = new ThemedCheckBox(context, null);
        themed.setUseMaterialThemeColors(true);
        // With theme colors on, the checked color equals the theme's colorControlActivated.
        assertEquals(MaterialColors.getColor(themed, R.attr.colorControlActivated),
                CompoundButtonCompat.getButtonTintList(themed).getColorForState(ENABLED_CHECKED, 0));
        themed.setUseMaterialThemeColors(false);
        // Turning theme colors off clears the tint list to null rather than leaving the theme
        // color.
        assertNull(CompoundButtonCompat.getButtonTintList(themed));

        ThemedCheckBox tinted = new ThemedCheckBox(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#FF00FF00").build());
        assertEquals(Color.GREEN, CompoundButtonCompat.getButtonTintList(tinted).getColorForState(ENABLED_CHECKED, 0));
    }
}
