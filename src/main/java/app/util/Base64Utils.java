/*
 * Null-safe wrappers over android.util.Base64, where null input gives null output. DEFAULT may
 * insert line breaks. The URL-safe forms use - and _ with no wrapping, and the last one also drops
 * = padding.
 */
package app.util;

import android.util.Base64;

public final class Base64Utils {
    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }

        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeBase64UrlSafe(byte[] data) {
        if (data == null) {
            return null;
        }

        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeBase64UrlSafeNoPadding(byte[] data) {
        if (data == null) {
            return null;
        }

        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
