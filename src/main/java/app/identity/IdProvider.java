package app.identity;

import com.google.android.gms.tasks.Task;

/**
 * Single accessor; callers receive the id wrapped in Task, not as a bare String.
 */
public interface IdProvider {
    /**
     * Returns the id.
     *
     * @return {@link Task}
     */
    Task<String> getId();
}
