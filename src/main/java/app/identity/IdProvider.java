package app.identity;

import s2.g_2;

/**
 * Single accessor; callers receive the id wrapped in g_2, not as a bare String.
 */
public interface IdProvider {
    /**
     * Returns the id.
     *
     * @return {@link g_2}
     */
    g_2<String> getId();
}
