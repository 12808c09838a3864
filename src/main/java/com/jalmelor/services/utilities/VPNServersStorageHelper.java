/*
 * Keeps the app's VPN server state in the default SharedPreferences: the raw JSON server list
 * under "vpn_list", the chosen server object under "vpn_host", and the Gson-serialized cluster and
 * server lists, selected cluster, flags and refresh timestamp. storeInitResponseData is the entry
 * point after a setup or init response. It saves the clusters, makes sure the selected cluster is
 * one of them, saves the servers, records a server-name-to-cluster mapping and stamps the time.
 * Random selection then reads the selected cluster and "vpn_list" back to pick a concrete server
 * and write it to "vpn_host". Every write uses apply(), so later reads in the same process already
 * see the new values.
 */
package com.jalmelor.services.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.core.bean.Cluster;
import com.jalmelor.core.bean.InitBean;
import com.jalmelor.core.bean.Server;
import com.jalmelor.services.app.DebugFlags;
import com.jalmelor.services.services.pojo.SetupConnectionRawResponse;

import logging.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPNServersStorageHelper {
    private static final String TAG = "VPNServersStorageHelper";

    private static final String SP_KEY_CLUSTER_LIST_TIMESTAMP = "cluster_list_timestamp";
    private static final String SP_KEY_CLUSTERS = "clusters";
    private static final String SP_KEY_SERVERS = "servers";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms. Callers can compare this against
     * getClustersUpdateTimestamp to decide whether the cached lists are stale.
     */
    public static final long CLUSTER_LIST_LIFETIME = 1000L * 60L * 60L * 24L; //24h
    private static final String SP_KEY_IS_AUTO_SELECTION = "is_auto_selection";
    private static final String SP_KEY_IS_REALLY_CONNECTED = "is_really_connected";
    private static final String SP_KEY_SELECTED_CLUSTER = "selected_cluster";

    private static final String HOSTNAME_KEY = "hostname";
    private static final String SERVER_NAME_KEY = "name";

    private VPNServersStorageHelper() {}

    /**
     * The value is stored as its JSON string under "nearest_vpn_host", a key that no other method
     * here reads.
     */
    public static void storeNearestVPNServer(Context context, JSONObject nearestVPN) {
        if (DebugFlags.DEBUG_SERVER_STORAGE) {
            Logger.debug("Update nearest VPN host with: " + nearestVPN);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("nearest_vpn_host", nearestVPN.toString()).apply();
    }

    /**
     * Overwrites "vpn_host" with the whole server object as a JSON string. The lookup, location
     * and random-selection methods below all read it back from that key.
     */
    public static void storeVPNServer(Context context, JSONObject vpnObject) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("vpn_host", vpnObject.toString()).apply();
    }

    /**
     * Stores the new VPN list and keeps the stored connection host if it is still in that list,
     * otherwise replaces it with the first entry.
     *
     * @return true if the stored connection host is still present in the new list
     */
    @SneakyThrows
    public static boolean updateStoredVPNData(Context context, JSONArray newVPNData) {
        // This starts as true, so the method returns false unless the stored host is positively
        // found in the new list. That includes the case of an empty list, where "vpn_host" is left
        // untouched.
        boolean trimmedOrChanged = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        //store entire data
        prefs.edit().putString("vpn_list", newVPNData.toString()).apply();

        //check if stored vpn host (connection) is present in new list
        if(newVPNData.length() > 0) {
            try {
                // If no host is stored, the "" default makes the JSONObject constructor throw. The
                // catch then clears the key, and the first entry of the new list is stored
                // instead.
                String storedVpnHostStr = prefs.getString("vpn_host", "");
                JSONObject storedVpnHost = new JSONObject(storedVpnHostStr);
                String storedVpnHostName = storedVpnHost.getString(HOSTNAME_KEY);

                // The match is on the "hostname" field. For example, if the stored host's hostname
                // is at index 2 of the new list, the host is kept and the method returns true.
                int index = findServerInList(newVPNData, storedVpnHostName);
                if (index != -1) {
                    trimmedOrChanged = false;
                }
            } catch (JSONException e) {
                prefs.edit().remove("vpn_host").apply();
            }

            // This also runs after the catch removed a corrupt or missing host, so "vpn_host"
            // always ends up set whenever the new list is non-empty.
            if (trimmedOrChanged) {
                JSONObject firstVpn;
                firstVpn = newVPNData.getJSONObject(0);

                SharedPreferences.Editor prefEditor = prefs.edit();

                prefEditor.putString("vpn_host", firstVpn.toString());
                prefEditor.apply();
            }

            if (DebugFlags.DEBUG_SERVER_STORAGE) {
                Logger.debug("Updating stored vpn server and vpn list.");
            }
        }

        return !trimmedOrChanged;
    }

    /**
     * Returns "city, state, country" built from the stored host, or null when nothing is stored or
     * parsing fails. A failure also deletes "vpn_host" so the bad value is not read again.
     */
    public static String getStoredVPNServerLocationDescription(Context context) {
        JSONObject vpnObject = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            if(prefs.contains("vpn_host")){
                String storedVpnHost = prefs.getString("vpn_host", "");
                vpnObject = new JSONObject(storedVpnHost);
                return vpnObject.getString("city") + ", " + vpnObject.getString("state") + ", " + vpnObject.getString("country");
            }
        } catch (JSONException e) {
            if (DebugFlags.DEBUG_SERVER_STORAGE) {
                Logger.error(e, "Can't retreive location description from stored server");
            }
            prefs.edit().remove("vpn_host").apply();
        }
        return null;
    }

    /**
     * Returns null both when the list was never stored and when it could not be parsed. Callers
     * such as updateRandomServerSelectionInCluster check for null before using it.
     */
    public static JSONArray getStoredVPNList(Context context) {
        JSONArray vpnData = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            if (prefs.contains("vpn_list")) {
                vpnData = new JSONArray(prefs.getString("vpn_list", ""));
            }
        } catch (JSONException e) {
            //read data can be corrupted, if this happens, lets reset it
            prefs.edit().remove("vpn_list").apply();
        }
        return vpnData;
    }

    public static void storeClustersUpdateTimestamp(Context context, long timeStamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(SP_KEY_CLUSTER_LIST_TIMESTAMP, timeStamp).apply();
    }

    public static long getClustersUpdateTimestamp(Context context) {
        // A default of 0 means a list that was never stored reads as older than any lifetime
        // window.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(SP_KEY_CLUSTER_LIST_TIMESTAMP, 0);
    }

    @SneakyThrows
    private static int findServerInList(JSONArray serverList, String serverName) {
        for (int i = 0; i < serverList.length(); i++) {
            String currentServerName = serverList.getJSONObject(i).getString(HOSTNAME_KEY);
            if(serverName.compareTo(currentServerName) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as findServerInList, but it compares the "name" field, which is the value that
     * Cluster server lists contain.
     */
    @SneakyThrows
    public static int findServerInListByName(JSONArray serverList, String serverName) {
        for (int i = 0; i < serverList.length(); i++) {
            String currentServerName = serverList.getJSONObject(i).getString(SERVER_NAME_KEY);
            if (currentServerName != null && currentServerName.equals(serverName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing if either the selected cluster or "vpn_list" is missing.
     */
    public static void updateRandomServerSelectionInCluster(Context context) {
        try {
            Cluster selectedCluster = getStoredSelectedCluster(context);
            JSONArray currentServerList = getStoredVPNList(context);
            if (currentServerList != null && selectedCluster != null) {
                chooseServerRandomlyFromCluster(context, currentServerList, selectedCluster);
            }
        } catch (JSONException e) {
            Logger.error(e, "Can't store random server from cluster");
        }
    }

    public static void chooseServerRandomlyFromCluster(Context context, JSONArray currentServerList, Cluster selectedCluster) throws JSONException {
        // Math.random() is in [0, 1), so the cast gives an index from 0 to size-1. For example, 3
        // servers and a random value of 0.7 give 2.1, which becomes 2.
        int randomServerPos = (int) (selectedCluster.getServers().size() * Math.random());
        // Maps the cluster's server name to its position in the JSON list, so the full JSON object
        // can be stored as "vpn_host".
        int globalIndex = findServerInListByName(currentServerList, selectedCluster.getServers().get(randomServerPos));
        JSONObject server = currentServerList.getJSONObject(globalIndex);
        storeVPNServer(context, server);
    }

    /**
     * Returns an empty mutable list rather than null when nothing has been stored.
     */
    public static List<Server> getServersList(Context context) {
        String serversList = PreferenceManager.getDefaultSharedPreferences(context).getString(SP_KEY_SERVERS, null);
        if (serversList != null) {
            Gson gson = new Gson();
            Type serverListType = new TypeToken<List<Server>>(){}.getType();
            return gson.fromJson(serversList, serverListType);
        }
        return new ArrayList<>();
    }

    public static List<Cluster> getClustersList(Context context) {
        String clusterList = PreferenceManager.getDefaultSharedPreferences(context).getString(SP_KEY_CLUSTERS, null);
        if (clusterList != null) {
            Gson gson = new Gson();
            Type clusterListType = new TypeToken<List<Cluster>>(){}.getType();
            return gson.fromJson(clusterList, clusterListType);
        }
        return new ArrayList<>();
    }

    public static void storeClustersList(Context context, List<Cluster> clusters) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SP_KEY_CLUSTERS, new Gson().toJson(clusters)).apply();
    }

    public static void storeServersList(Context context, List<Server> servers) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SP_KEY_SERVERS, new Gson().toJson(servers)).apply();
    }

    /**
     * The server name itself is the preference key. Because an existing key is never overwritten,
     * the first cluster recorded for a server keeps it, both within one response and across later
     * responses.
     */
    public static void storeClusterForServerName(Context context, String serverName, String clusterName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.contains(serverName)){
            sharedPreferences.edit().putString(serverName, clusterName).apply();
        }
    }

    public static String getClusterForServerName(Context context, String serverName) {
        // Returns "" when the server has no recorded cluster.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(serverName, "");
    }

    public static void storeAutoSelection(Context context, boolean isAutoSelection) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SP_KEY_IS_AUTO_SELECTION, isAutoSelection).apply();
    }

    public static boolean getAutoSelection(Context context) {
        // Defaults to true, so automatic selection is on until it is explicitly stored as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SP_KEY_IS_AUTO_SELECTION, true);
    }

    public static void setIsReallyConnected(Context context, boolean isReallyConnected) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SP_KEY_IS_REALLY_CONNECTED, isReallyConnected).apply();
    }

    public static boolean isReallyConnected(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SP_KEY_IS_REALLY_CONNECTED, false);
    }

    public static void storeSelectedCluster(Context context, Cluster cluster) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SP_KEY_SELECTED_CLUSTER, new Gson().toJson(cluster)).apply();
    }

    public static Cluster getStoredSelectedCluster(Context context) {
        String selectedCluster = PreferenceManager.getDefaultSharedPreferences(context).getString(SP_KEY_SELECTED_CLUSTER, null);
        if (selectedCluster != null) {
            return new Gson().fromJson(selectedCluster, Cluster.class);
        }
        return null;
    }

    /**
     * The cluster is matched by name, not by object equality, because both sides are freshly
     * deserialized. Returns -1 when there is no selection or when its name is absent from the
     * stored list.
     */
    public static int getStoredClusterPosition(Context context) {
        List<Cluster> clustersList = getClustersList(context);
        Cluster storedSelectedCluster = getStoredSelectedCluster(context);
        if (clustersList != null && storedSelectedCluster != null) {
            for (int i = 0; i < clustersList.size(); i++) {
                String cluster = clustersList.get(i).getName();
                String selectedCluster = storedSelectedCluster.getName();
                if (selectedCluster != null && selectedCluster.equals(cluster)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A response without a new server list leaves everything unchanged, including the timestamp.
     */
    public static void storeInitResponseData(Context context, SetupConnectionRawResponse response) {
        if (response.getNewServerList() == null) {
            return;
        }
        List<Cluster> clusters = response.getNewServerList().getClusters();
        if (clusters != null) {
            storeClustersList(context, clusters);
            //fall back to the first cluster if the selected one is not in the list
            if (getStoredClusterPosition(context) == -1 && clusters.size() > 0) {
                storeSelectedCluster(context, clusters.get(0));
            }
        }
        List<Server> servers = response.getNewServerList().getVpnlist();
        if (servers != null) {
            storeServersList(context, servers);
        }
        // The nested loop records, for each server name, a cluster whose server list contains it.
        // Combined with storeClusterForServerName, an earlier cluster in the list wins when a name
        // appears in several.
        if (servers != null && clusters != null) {
            for (Server server : servers) {
                for (Cluster cluster : clusters) {
                    if (cluster.getServers().contains(server.getName())) {
                        storeClusterForServerName(context, server.getName(), cluster.getName());
                    }
                }
            }
        }
        // The stamp is written even when both lists are null, as long as the new server list
        // object exists.
        storeClustersUpdateTimestamp(context, System.currentTimeMillis());
    }

    /**
     * The same sequence as the overload above, reading from the init bean's result. There is no
     * null guard on getResult(), so the result must be present.
     */
    public static void storeInitResponseData(Context context, InitBean bean) {
        List<Cluster> clusters = bean.getResult().getClusters();
        if (clusters != null) {
            storeClustersList(context, clusters);
            //fall back to the first cluster if the selected one is not in the list
            if (getStoredClusterPosition(context) == -1 && clusters.size() > 0) {
                storeSelectedCluster(context, clusters.get(0));
            }
        }
        List<Server> servers = bean.getResult().getVpnlist();
        if (servers != null) {
            storeServersList(context, servers);
        }
        if (servers != null && clusters != null) {
            for (Server server : servers) {
                for (Cluster cluster : clusters) {
                    if (cluster.getServers().contains(server.getName())) {
                        storeClusterForServerName(context, server.getName(), cluster.getName());
                    }
                }
            }
        }
        storeClustersUpdateTimestamp(context, System.currentTimeMillis());
    }
}
