/*
 * Checks whether data actually gets through while the VPN is up, and reports loss to the service.
 * startChecking posts a runnable every 5 s on this thread's handler. A probe round runs only when
 * the first-check time or a screen-on check time has passed and the system reports an active
 * network. A round starts three probe threads and waits on this object's monitor; startChecking
 * and stopChecking lock the same monitor, and the probes notify on it. If no probe gets through,
 * checking stops and the service is told; after the first check the current server is also
 * blacklisted.
 */
package org.strongswan.android.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.vpn.VpnState;
import com.jalmelor.services.app.ConnectivityChecker;

import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Polls connectivity on its own looper and calls vpnService.onConnectivityLost() when no probe gets through.
 * createHandler must run after start(), because getLooper() needs the running thread.
 */
public class ConnectivityWatchdog extends HandlerThread {

    private final static String logTag = ConnectivityWatchdog.class.getSimpleName();

    /**
     * A probe round becomes due this long after the screen comes back on.
     */
    private final static long SCREEN_ON_CHECK_DELAY = 20000;
    private final static long CONNECTIVITY_CHECK_INTERVAL = 5000;
    /**
     * Example: startChecking posts the first run at 5 s, but firstCheckTime is 9 s out, so that
     * run only reschedules, and the first probe round happens on the second run, about 10 s after
     * start.
     */
    private final static long FIRST_CHECK_DELAY = 9000;

    /**
     * Guards startChecking against posting twice, and is read by the runnable to decide whether to
     * post again.
     */
    private boolean checking;
    private boolean screenOn;

    private CharonVpnService vpnService;
    private Handler handler;

    /**
     * checkStartTime marks when checking started or when the screen last went off; the other two
     * are absolute millis, where 0 means no check is pending.
     */
    private long checkStartTime;
    private long screenOnCheckTime;
    private long firstCheckTime;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Holds the watchdog's monitor. wait() below releases it so the probe threads can notify.
            synchronized (ConnectivityWatchdog.this) {
                boolean reschedule = true;

                // Both times are cleared only after a round has actually run with a network up.
                boolean screenCheckRequested = screenOnCheckTime != 0 && System.currentTimeMillis() > screenOnCheckTime;
                if (screenCheckRequested) {
                    Log.d(logTag, "Connectivity check after screen on/off/on.");
                }
                boolean afterFirstCheck = firstCheckTime != 0 && System.currentTimeMillis() > firstCheckTime;
                if (afterFirstCheck) {
                    Log.d(logTag, "First connectivity check after " + FIRST_CHECK_DELAY + "ms");
                }

                // With no active network, no probes run and the pending times stay set, so the
                // next tick tries again.
                if ((afterFirstCheck || screenCheckRequested) && isNetworkAvailable()) {
                    screenOnCheckTime = 0;
                    firstCheckTime = 0;

                    Log.d(logTag, "Check if data is available");

                    GoogleProbe googleProbe = new GoogleProbe(ConnectivityWatchdog.this);
                    PingProbe pingProbe = new PingProbe(ConnectivityWatchdog.this);
                    ServerProbe serverProbe = new ServerProbe(ConnectivityWatchdog.this);
                    googleProbe.start();
                    pingProbe.start();
                    serverProbe.start();

                    try {
                        // The wait ends when a probe is reachable, when all three have finished,
                        // or after 10 s. A probe still running at that point counts as unreachable.
                        long deadline = System.currentTimeMillis() + 10000; // give 10 seconds for the probes
                        long left = 10000;
                        while (left > 0 && !googleProbe.isReachable() && !pingProbe.isReachable() && !serverProbe.isReachable()
                                && !(googleProbe.isFinished() && pingProbe.isFinished() && serverProbe.isFinished())) {
                            ConnectivityWatchdog.this.wait(left);
                            // Recomputed after each wakeup, since wait can return early on a
                            // notify that settles nothing or on a spurious wakeup.
                            left = deadline - System.currentTimeMillis();
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt, whatever results the probes have so far are used as
                        // they are.
                        Log.e(logTag, "Check interrupted", e);
                    }

                    // Turned off so that probes finishing later do not notify a monitor this round
                    // is no longer waiting on.
                    googleProbe.setNotifyOnFinish(false);
                    pingProbe.setNotifyOnFinish(false);
                    serverProbe.setNotifyOnFinish(false);

                    boolean google = googleProbe.isReachable();
                    boolean ping = pingProbe.isReachable();
                    boolean server = serverProbe.isReachable();

                    // One reachable probe is enough.
                    if (google || ping || server) {
                        Log.d(logTag, "Connectivity is ok");
                        // The config listener is reset only when this round was the first check,
                        // not after a successful screen-on check alone.
                        if ( afterFirstCheck) {
                            VpnState.getConfigListener().reset();
                        }
                    }else {
                        // Checking stops before the service is told, so the handler loses any
                        // pending post and no further round starts.
                        stopChecking();
                        if ( afterFirstCheck) {
                            Log.d(logTag, "No connectivity after first connectivity check. Request restart. Blacklist server.");
                            // Only a failure on the first check blacklists the current server; a
                            // later failure just reports the loss.
                            VpnState.getConfigListener().blacklistCurrentServer();
                            vpnService.onConnectivityLost();
                        }else {
                            Log.d(logTag, "No connectivity. Request reauth. Stop self");
                            vpnService.onConnectivityLost();
                        }

                        reschedule = false;
                    }
                }

                // A stopChecking() made while the probes ran is kept.
                if (reschedule && checking)
                    handler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_INTERVAL);
            }
        }
    };


    /**
     * If probe throws, reachable stays false; the lock is notified either way.
     */
    private abstract static class ProbeThread extends Thread {
        private final Object lock;
        /**
         * reachable is written before run takes the lock, so a reader holding the same lock after
         * the notify sees the final value.
         */
        private boolean reachable = false;
        private boolean finished = false;
        /**
         * Starts true so that a finishing probe wakes the waiting round.
         */
        private boolean notifyOnFinish = true;

        public ProbeThread(Object lock) {
            this.lock = lock;
        }

        public boolean isReachable() {
            return reachable;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setNotifyOnFinish(boolean notify) {
            notifyOnFinish = notify;
        }

        @Override
        public void run() {
            try {
                reachable = probe();
            } catch (Exception e) {
                Logger.error(logTag, "Exception occurred while checking connection", e);
            } finally {
                synchronized (lock) {
                    finished = true;
                    if (notifyOnFinish)
                        lock.notify();
                }
            }
        }

        /**
         * Returns whether the target answered; it may block, and run catches any exception it
         * throws.
         */
        public abstract boolean probe();
    }

    private static class GoogleProbe extends ProbeThread {

        public GoogleProbe(Object lock) {
            super(lock);
        }

        @Override
        public boolean probe() {
            HttpURLConnection urlConnection = null;
            boolean reachable = false;

            try {
                // Reachable only on HTTP 204. Redirects are not followed, so a redirecting network
                // counts as unreachable.
                // By name: HTTPS checks the certificate against the host name, not its address.
                URL url = new URL("https://" + ConnectivityChecker.probeHost() + "/generate_204");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                // Each timeout is 5 s, so connecting plus reading can take up to 10 s, as long as
                // the round's whole wait.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setUseCaches(false);

                // Opening the stream sends the request; a status of 400 or above throws
                // IOException here, so the probe returns false.
                urlConnection.getInputStream();
                reachable = urlConnection.getResponseCode() == 204;
            } catch (IOException ioException) {
                return false;
            } finally {
                if (urlConnection != null) {
                    // Runs on every path, including the return from the catch.
                    urlConnection.disconnect();
                }
            }

            return reachable;
        }
    }

    private static class PingProbe extends ProbeThread {
        public PingProbe(Object lock) {
            super(lock);
        }

        @Override
        public boolean probe() {
            Runtime runtime = Runtime.getRuntime();

            try {
                // One echo request; ping exits with 0 only when a reply came back.
                Process ping = runtime.exec("/system/bin/ping -c 1 " + ConnectivityChecker.probeHost());
                // waitFor has no time limit of its own.
                return ping.waitFor() == 0;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static class ServerProbe extends ProbeThread {
        public ServerProbe(Object lock) {
            super(lock);
        }

        @Override
        public boolean probe() {
            HttpURLConnection urlConnection = null;

            try {
                // Reachable only on HTTP 200 with a first line that contains confirmed; any other
                // status falls through to false.
                URL url = new URL("https://" + ConnectivityChecker.probeHost() + "/service/confirm");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setUseCaches(false);

                InputStream in = urlConnection.getInputStream();
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader is = new BufferedReader( new InputStreamReader(in));
                    String answer = is.readLine();
                    return answer.contains("confirmed");
                }
            } catch (IOException ioException) {
                return false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return false;
        }
    }

    /**
     * The thread is named after the class.
     */
    public ConnectivityWatchdog(CharonVpnService vpnService) {
        super(logTag);
        this.vpnService = vpnService;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) vpnService.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is up; a network that is still connecting
        // counts as available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public void createHandler() {
        // startChecking and stopChecking post to and remove from this handler, so it must exist
        // before either is called.
        this.handler = new Handler(getLooper());
    }

    /**
     * A second call while checking does nothing and keeps the original start and first-check
     * times.
     */
    public synchronized void startChecking() {
        if (!checking) {
            Log.d(logTag, "Start connectivity checking");

            checkStartTime = System.currentTimeMillis();
            firstCheckTime = System.currentTimeMillis() + FIRST_CHECK_DELAY;

            handler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_INTERVAL);
            checking = true;
        }
    }

    public synchronized void stopChecking() {
        if (checking) {
            Log.d(logTag, "Stop connectivity checking");

            // Removes only a pending post; a round already running finishes, sees checking false
            // and posts nothing.
            handler.removeCallbacks(checkRunnable);
            checking = false;
        }
    }

    /**
     * Not synchronized, and does nothing unless checking is on.
     */
    public void setScreenOn(boolean screenOn) {
        if (!checking)
            return;

        long now = System.currentTimeMillis();

        // A round is scheduled only when the screen comes on more than 600000 ms (10 min) after
        // checking started or the screen last went off. Example: screen off at t and on at t + 11
        // min, so the round becomes due at t + 11 min 20 s.
        if (!this.screenOn && screenOn && now - checkStartTime > 600000)
            screenOnCheckTime = now + SCREEN_ON_CHECK_DELAY;

        // Turning the screen off restarts the 10-minute window.
        if (this.screenOn && !screenOn)
            checkStartTime = now;

        this.screenOn = screenOn;
    }
}
