/*
 * A checkbox that can tint its button with colors taken from the current Material theme. The
 * constructor wraps the context in a theme overlay and reads an explicit buttonTint and the
 * useMaterialThemeColors flag, but only stores the flag. The theme tint is applied later, by
 * onAttachedToWindow or by setUseMaterialThemeColors. Both use one tint list that is built on
 * first use from three theme colors and cached in materialThemeTint.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.theme.ThemeAttrs;

public class ThemedCheckBox extends AppCompatCheckBox {
    /**
     * Set from the XML attribute in the constructor or by setUseMaterialThemeColors, and read
     * again in onAttachedToWindow.
     */
    private boolean useMaterialThemeColors;
    /**
     * Four state sets, indexed 0 to 3, which line up with the color array built in
     * getMaterialThemeColorsTintList.
     */
    private static final int[][] stateColorStates;
    private static final int defStyleRes;
    /**
     * Null until the first call to getMaterialThemeColorsTintList, and kept for the view's
     * lifetime after that.
     */
    private ColorStateList materialThemeTint;
    
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeTint == null) {
            // These colors are resolved against this view, so they follow the overlay-wrapped
            // context set up in the constructor.
            final int colorActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            final int colorNormal = MaterialColors.getColor(this, R.attr.colorControlNormal);
            final int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            // Note that colorStateList is in priority order
            final int[] colorStateListColors = new int[stateColorStates.length];
            // Row 0 is enabled and checked. The activated color is laid over the surface at alpha
            // 1.0, so the activated color shows fully.
            colorStateListColors[0] = MaterialColors.layer(colorSurface, colorActivated, 1.0F);
            // Row 1 is enabled and unchecked: the normal control color at 54% over the surface.
            colorStateListColors[1] = MaterialColors.layer(colorSurface, colorNormal, 0.54F);
            // Rows 2 and 3 are disabled, checked or not, and both get the normal color at 38% over
            // the surface.
            colorStateListColors[2] = MaterialColors.layer(colorSurface, colorNormal, 0.38F);
            colorStateListColors[3] = MaterialColors.layer(colorSurface, colorNormal, 0.38F);

            materialThemeTint = new ColorStateList(stateColorStates, colorStateListColors);
        }
        return materialThemeTint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is reapplied on attach only while the flag is set and CompoundButtonCompat.getButtonTintList(this) returns null.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(final boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            // Install the cached theme tint, building it on first use.
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes any button tint, including one that came from buttonTint in
            // XML.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public ThemedCheckBox(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public ThemedCheckBox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // The context is wrapped before super(), so getContext() in this constructor and later
        // returns the overlay context.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        final Context themedContext = getContext();
        // Attributes come from the MaterialCheckBox styleable, resolved through defStyleAttr and
        // then the default style in defStyleRes.
        final TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
        // The tint is set only when the attribute is present. Otherwise it stays null, and that
        // lets onAttachedToWindow apply the theme tint.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, ThemeAttrs.getColorStateList(themedContext, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // Both values are read before recycling, since the TypedArray must not be used afterwards.
        attributes.recycle();
    }
    
    static {
        // {state_enabled, state_checked} combinations
        stateColorStates = new int[][] { { android.R.attr.state_enabled, android.R.attr.state_checked }, { android.R.attr.state_enabled, -android.R.attr.state_checked }, { -android.R.attr.state_enabled, android.R.attr.state_checked }, { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
        // The fallback style, used when defStyleAttr resolves to no style in the theme.
        defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    }
}
