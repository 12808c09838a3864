/*
 * Translates the strongSwan service's error and connection state enums into the app's VpnStatus
 * enums by matching constant names one by one. Both methods are static and keep no state. A null
 * argument fails at the switch with NullPointerException, before any case is tried.
 */
package app.vpn.control;

import org.strongswan.android.logic.VpnStateService;

import app.vpn.VpnStatus;

public class VpnStateMapper {
    /**
     * Each listed ErrorState constant maps to the ErrorCode of the same name. Any constant not listed
     * throws IllegalArgumentException, so a new ErrorState constant needs a case here.
     */
    public static VpnStatus.ErrorCode toProviderError(VpnStateService.ErrorState errorType) {
        VpnStatus.ErrorCode errorCode;
        // Example: AUTH_FAILED yields ErrorCode.AUTH_FAILED; NO_ERROR has its own case, so callers
        // get a code even when nothing failed.
        switch (errorType) {
            case NO_ERROR:
                errorCode = VpnStatus.ErrorCode.NO_ERROR;
                break;
            case AUTH_FAILED:
                errorCode = VpnStatus.ErrorCode.AUTH_FAILED;
                break;
            case PEER_AUTH_FAILED:
                errorCode = VpnStatus.ErrorCode.PEER_AUTH_FAILED;
                break;
            case LOOKUP_FAILED:
                errorCode = VpnStatus.ErrorCode.LOOKUP_FAILED;
                break;
            case UNREACHABLE:
                errorCode = VpnStatus.ErrorCode.UNREACHABLE;
                break;
            case GENERIC_ERROR:
                errorCode = VpnStatus.ErrorCode.GENERIC_ERROR;
                break;
            case CONFIG_ERROR:
                errorCode = VpnStatus.ErrorCode.CONFIG_ERROR;
                break;
            case PERMISSION_ERROR:
                errorCode = VpnStatus.ErrorCode.PERMISSION_ERROR;
                break;
            default:
                throw new IllegalArgumentException("Can't convert state");
        }
        return errorCode;
    }

    /**
     * Same rule as toProviderError: each listed State constant maps to the ConnectionState of the
     * same name, and an unlisted one throws.
     */
    public static VpnStatus.ConnectionState toProviderState(VpnStateService.State state) {
        VpnStatus.ConnectionState connectionState;
        // Example: CONNECTING becomes ConnectionState.CONNECTING; RESTARTING and REQUEST_CONFIG
        // keep their own values and are not folded into CONNECTING.
        switch (state) {
            case DISABLED:
                connectionState = VpnStatus.ConnectionState.DISABLED;
                break;
            case RESTARTING:
                connectionState = VpnStatus.ConnectionState.RESTARTING;
                break;
            case REQUEST_CONFIG:
                connectionState = VpnStatus.ConnectionState.REQUEST_CONFIG;
                break;
            case CONNECTING:
                connectionState = VpnStatus.ConnectionState.CONNECTING;
                break;
            case CONNECTED:
                connectionState = VpnStatus.ConnectionState.CONNECTED;
                break;
            case DISCONNECTING:
                connectionState = VpnStatus.ConnectionState.DISCONNECTING;
                break;
            default:
                throw new IllegalArgumentException("Can't convert state");
        }
        return connectionState;
    }
}
