/*
 * Polls, on its own handler thread, whether the active network really reaches the internet.
 * startChecking() posts a runnable every 5 s on a Handler built from this thread's looper. On each
 * run, when Android reports a connected or connecting network, the runnable calls
 * checkConnectivitySync(). That method starts two HTTPS probe threads against probeHost() and
 * waits on a shared monitor until one succeeds, both finish, or 7 s pass. Calls must go start(),
 * prepareHandler(), then startChecking()/stopChecking(), because the handler needs this thread's
 * looper and the start and stop methods post through the handler.
 */
package com.jalmelor.services.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;

public class ConnectivityChecker extends HandlerThread {
    private static final boolean debug = true;
    private static final String TAG = ConnectivityChecker.class.getSimpleName();
    /**
     * Delay before the first check after startChecking() and between later checks.
     */
    public static final int CONNECTIVITY_CHECK_DELAY_MILLIS = 5 * 1000;
    private static final int CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS = 5000;
    private static final int PWF_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Upper bound on how long checkConnectivitySync() blocks. It is longer than either 5 s socket
     * timeout on its own.
     */
    private static final int CHECK_WAIT_TIMEOUT_MS = 7000;
    private Context context;
    private Handler checkHandler;
    /**
     * Guarded by this object's monitor. It is true between startChecking() and stopChecking(), and
     * checkRunnable reads it to decide whether to post the next check.
     */
    private boolean isEnabled;
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Holding this monitor lets checkConnectivitySync() wait() on it. wait() releases the
            // monitor, so startChecking() and stopChecking() can run while the probes are in
            // flight.
            synchronized (ConnectivityChecker.this) {
                Logger.debug("Connectivity check");
                // Starts true so that with no network up, the check counts as passed and polling
                // keeps going instead of stopping.
                boolean hasConnectivity = true;
                if (hasPhysicalConnectivity()) {
                    hasConnectivity = checkConnectivitySync(ConnectivityChecker.this);
                } else {
                    Logger.debug("No physical connectivity, ignore check");
                }
                // A failed check ends polling and clears isEnabled. Only another startChecking()
                // resumes it; a stopChecking() made during the check is kept.
                if (hasConnectivity) {
                    if (isEnabled) {
                        checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
                    }
                } else {
                    stopChecking();
                }
            }
        }
    };

    public ConnectivityChecker(Context context) {
        super(TAG);
        this.context = context;
    }

    /**
     * True when the system has an active network that is connected or connecting, and false when
     * the network info is null. It says nothing about reaching the internet; that is what the
     * probes decide.
     */
    public boolean hasPhysicalConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The caller must hold syncObject's monitor, or wait() throws IllegalMonitorStateException.
     * Both probes run in parallel. This returns when either probe succeeds, when both have
     * finished, or after 7 s, and the result is true if either probe has reported success.
     */
    public static boolean checkConnectivitySync(Object syncObject) {
        Logger.debug("Check if data is available");
        CheckThread captivePortalThread = new CaptivePortalCheckThread(syncObject);
        CheckThread pwfThread = new PwfConnectivityCheckThread(syncObject);
        captivePortalThread.start();
        pwfThread.start();
        try {
            // The deadline is fixed once and left is recomputed after each wakeup, so a spurious
            // wakeup or a notify from one failed probe doesn't restart the 7 s. Example: a probe
            // fails at 3000 ms and notifies, left becomes 4000, and waiting resumes for the other
            // probe. Since the caller holds syncObject, a probe that ends before wait() blocks in
            // its synchronized finally, so no notify is lost.
            long deadline = System.currentTimeMillis() + CHECK_WAIT_TIMEOUT_MS;
            long left = CHECK_WAIT_TIMEOUT_MS;
            while (left > 0 && !captivePortalThread.isResult() && !pwfThread.isResult()
                    && !(captivePortalThread.isFinished() && pwfThread.isFinished())) {
                syncObject.wait(left);
                left = deadline - System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            Logger.error(e, "Check interrupted");
        }
        // Clearing running stops late probes from notifying once the wait is over. The threads are
        // not interrupted and may still run until their socket timeouts.
        captivePortalThread.setRunning(false);
        pwfThread.setRunning(false);
        boolean captivePortalResult = captivePortalThread.isResult();
        boolean pwfResult = pwfThread.isResult();
        boolean result = captivePortalResult || pwfResult;
        if (!result) {
            Logger.debug("No connectivity.");
        } else {
            Logger.debug("Connectivity is ok");
        }
        return result;
    }

    /**
     * Needs start() first, because HandlerThread.getLooper() returns null when the thread is not
     * alive.
     */
    public void prepareHandler() {
        checkHandler = new Handler(getLooper());
    }

    public synchronized void startChecking() {
        if (!isEnabled) {
            Logger.debug("Start connectivity checking");
            // The first check runs 5 s after starting, not at once.
            checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
            isEnabled = true;
        } else {
            Logger.debug("Can't start. Connectivity checking has already enabled");
        }
    }

    public synchronized void stopChecking() {
        if (isEnabled) {
            Logger.debug("Stop connectivity checking");
            // Drops a pending check. A check already running is not interrupted.
            checkHandler.removeCallbacks(checkRunnable);
            isEnabled = false;
        } else {
            Logger.debug("Ignore stop attempt. Connectivity checking is not enabled");
        }
    }

    /**
     * The host of the connectivity probes, here and in the VPN's watchdog, and of the watchdog's ping: the system
     * property connectivity.host, this machine when it is unset.
     */
    public static String probeHost() {
        return System.getProperty("connectivity.host", "127.0.0.1");
    }

    private static String getServerIPForURL(String hostName) {
        try {
            InetAddress inetAddress = InetAddress.getByName(hostName);
            // IPv6 literals get brackets for use in a URL, so ::1 becomes [::1], while IPv4
            // addresses are returned bare. A lookup failure is rethrown unchecked.
            return inetAddress instanceof Inet6Address ? "[" + inetAddress.getHostAddress() + "]" : inetAddress.getHostAddress();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs performCheck() on its own thread and publishes the outcome to the waiter in
     * checkConnectivitySync() through the shared syncObject.
     */
    private abstract static class CheckThread extends Thread {
        private final Object syncObject;
        private boolean running = true;
        private boolean result = false;
        private boolean finished = false;

        public CheckThread(Object syncObject) {
            this.syncObject = syncObject;
        }

        @Override
        public void run() {
            try {
                // An exception leaves result false, but finished is still set below, so the waiter
                // can stop once both probes are finished.
                result = performCheck();
            } catch (Exception e) {
                if (debug)
                    Logger.error(e, "Exception occured");
            } finally {
                synchronized (syncObject) {
                    finished = true;
                    // The notify is skipped once the waiter has stopped (running false). A single
                    // notify() is enough because the only waiter is checkConnectivitySync().
                    if (running) syncObject.notify();
                }
            }
        }

        public void setRunning(boolean value) {
            running = value;
        }

        public boolean isResult() {
            return result;
        }

        public boolean isFinished() {
            return finished;
        }

        public abstract boolean performCheck();
    }

    private static class PingCheckThread extends CheckThread {
        public PingCheckThread(Object syncObject) {
            super(syncObject);
        }

        /**
         * Success means the ping process exited with 0. A failure to start the process, or an
         * interrupt while waiting, is logged and gives false.
         */
        @Override
        public boolean performCheck() {
            Runtime runtime = Runtime.getRuntime();
            try {
                Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                int mExitValue = mIpAddrProcess.waitFor();
                if (mExitValue == 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                if (debug) {
                    Logger.error(e, "Can't do ping to 8.8.8.8");
                }
            }
            return false;
        }
    }

    private static class CaptivePortalCheckThread extends CheckThread {
        public CaptivePortalCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://" + probeHost() + "/generate_204");
                conn = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a redirecting portal yields a 3xx and the check
                // fails. Only a 204 passes.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                conn.setReadTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                conn.setUseCaches(false);
                // This sends the request. An error status throws IOException, which ends in the
                // catch and yields false.
                conn.getInputStream();
                return conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
            } catch (IOException e) {
                Logger.error(e, "Connectivity check IOException.");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }

            return false;
        }
    }

    private static class PwfConnectivityCheckThread extends CheckThread {
        public PwfConnectivityCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://" + probeHost() + "/service/confirm ");

                conn = (HttpURLConnection) url.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(PWF_SOCKET_TIMEOUT_MS);
                conn.setReadTimeout(PWF_SOCKET_TIMEOUT_MS);
                conn.setUseCaches(false);
                InputStream input = conn.getInputStream();
                // Passes only on a 200 whose first body line contains "confirmed". An empty body
                // gives a null line and false.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(input));
                    String line = r.readLine();

                    return line != null && line.contains("confirmed");
                }

                return false;
            } catch (IOException e) {
                Logger.error(e, "Connectivity check IOException.");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }

            return false;
        }
    }
}
