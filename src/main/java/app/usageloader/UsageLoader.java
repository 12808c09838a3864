package app.usageloader;

import android.os.Handler;
import android.os.Looper;

import app.usagerequest.UsageFormatter;
import app.vpn.VpnStatus;

/**
 * Ticks once a second on the main thread while its listener wants it. Each tick reports whether a
 * VPN session is running and, if so, how long it has run.
 */
public class UsageLoader implements Runnable {

    public interface UsageLoadListener {
        boolean shouldStop();

        void onUsageLoaded(boolean running, String duration);
    }

    private static final long PERIOD_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UsageLoadListener listener;

    public UsageLoader(UsageLoadListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        if (listener.shouldStop()) {
            return;
        }
        boolean running = VpnStatus.hasStateTimestamp();
        listener.onUsageLoaded(running,
                running ? UsageFormatter.formatDuration(System.currentTimeMillis() - VpnStatus.getStateTimestamp()) : null);
        handler.postDelayed(this, PERIOD_MILLIS);
    }
}
