package app.usagerequest;

import java.util.Locale;

/**
 * Text forms of usage values.
 */
public class UsageFormatter {

    /**
     * Hours, minutes and seconds of a duration: 3,723,000 ms gives 1:02:03.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
