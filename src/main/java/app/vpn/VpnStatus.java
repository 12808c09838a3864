/*
 * Tracks VPN connection status in static fields and announces changes. markConnecting and markIdle
 * go through updateState, which records the state timestamp and the update time and posts a local
 * broadcast of ACTION_STATUS_UPDATED to the main thread. broadcastStatus sends the same broadcast
 * directly on the calling thread. setState and setErrorCode only store their value; registered
 * StatusListeners run only when notifyListeners is called.
 */
package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    /**
     * Time of the most recent updateState call in milliseconds, or -1 before the first one.
     */
    private static long updateTimestamp = -1;
    private static long lastUpdate = 0;

    public enum ConnectionState {
        DISABLED,
        RESTARTING,
        REQUEST_CONFIG,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }
    public enum ErrorCode {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        CONFIG_ERROR,
        PERMISSION_ERROR
    }

    public interface StatusListener {
        void onStatusChanged();
    };

    /**
     * Duplicates are allowed and each copy is called, while removeListener drops only the first
     * match. A listener must not add or remove listeners inside onStatusChanged, or the ArrayList
     * iterator in notifyListeners throws ConcurrentModificationException.
     */
    private static final List<StatusListener> listeners = new ArrayList<StatusListener> ();
    private static boolean updatesEnabled;

    private static ConnectionState state = ConnectionState.DISABLED;
    private static ErrorCode errorCode = ErrorCode.NO_ERROR;


    public static final String
            ACTION_STATUS_UPDATED = VpnStatus.class.getSimpleName() + "ACTION_STATUS_UPDATED";
    /**
     * The value -1 means no connection attempt is being timed: markConnecting sets it to the
     * current time, markIdle sets it back to -1, and hasStateTimestamp reports which case holds.
     */
    private static long stateTimestamp = -1;


    public static ErrorCode getErrorCode() {
        return errorCode;
    }
    /**
     * Bound to the main Looper, so broadcasts from updateState are delivered on the UI thread
     * whichever thread calls markConnecting or markIdle.
     */
    private static Handler handler =new Handler(Looper.getMainLooper());

    public static long getStateTimestamp() {
        return stateTimestamp;
    }
    public static long getUpdateTimestamp() {
        return updateTimestamp;
    }



    public static ConnectionState getState() {
        return state;
    }


    public static boolean hasStateTimestamp() {
        return stateTimestamp != -1;
    }

    public static void notifyListeners() {
        for (StatusListener listener : listeners) {
            listener.onStatusChanged();
        }
    }


    public static void markConnecting(final Context context) {
        VpnState.getConfigListener().clear();
        updateState(context, System.currentTimeMillis());
    }

    public static void markIdle(final Context context) {
        updateState(context, -1);
    }

    public static void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    public static void broadcastStatus(Context context) {
        Intent intent = new Intent(ACTION_STATUS_UPDATED);

        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    public static void setLastUpdate(long lastUpdate) {
        VpnStatus.lastUpdate = lastUpdate;
    }

    public static void setErrorCode(ErrorCode errorCode) {
        VpnStatus.errorCode = errorCode;
    }

    public static void setUpdatesEnabled(boolean updatesEnabled) {
        VpnStatus.updatesEnabled = updatesEnabled;
    }

    private static void updateState(final Context context, long timestamp) {
        stateTimestamp = timestamp;
        updateTimestamp = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_STATUS_UPDATED);

                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }
        });
    }


    public static void setState(ConnectionState state) {
        VpnStatus.state = state;

    }

    public static void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }
}
