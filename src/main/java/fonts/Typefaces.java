/*
 * Loads font assets and applies them to a view tree. Each public apply method fetches its font
 * through loadTypeface, which builds each asset path's Typeface once and caches it under a lock on
 * the shared table. applyTypeface then walks ViewGroups recursively and sets the typeface on every
 * TextView it reaches.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * These paths are public and non-final, so callers can repoint them, and a new path gets its
     * own cache entry.
     */
    public static String boldFontPath = "fonts/Lato-Bold.ttf";
    public static String blackFontPath = "fonts/Lato-Black.ttf";
    public static String regularFontPath = "fonts/Lato-Regular.ttf";

    private static Typeface loadTypeface(Context context, String assetPath) {
        synchronized (cache) {
            // A failed load is logged and not cached, so the next call tries the asset again, and
            // null is passed on to applyTypeface.
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    Log.e("Typefaces", "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    private static void applyTypeface(View view, Typeface typeface) {
        // Views that are neither a ViewGroup nor a TextView are left unchanged.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTypeface(((ViewGroup) view).getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    public static void applyBlackFont(Context context, View view) {
        applyTypeface(view, loadTypeface(context, blackFontPath));
    }

    public static void applyBoldFont(Context context, View view) {
        applyTypeface(view, loadTypeface(context, boldFontPath));
    }

    public static void applyRegularFont(Context context, View view) {
        applyTypeface(view, loadTypeface(context, regularFontPath));
    }
}
