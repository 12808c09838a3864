package app.vpn;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalmelor.core.bean.Cluster;
import com.jalmelor.core.bean.Server;
import com.jalmelor.services.utilities.VPNServersStorageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The server rotation of the connection setup, over the stored servers: the chosen server first, then the other
 * servers of the selected cluster and, with automatic selection, those of the other clusters. A server tried since the
 * last clear(), or dropped after a lost connection until reset(), is not offered again.
 */
public class ReconnectStrategy implements ConfigStateListener {

    private final Context context;
    private final List<Server> servers = new ArrayList<>();
    private final Set<String> tried = new HashSet<>();
    private final Set<String> blacklist = new HashSet<>();
    private Server current;
    private Object response;

    public ReconnectStrategy(Context context) {
        this.context = context;
    }

    /**
     * Loads the servers again from storage.
     */
    @Override
    public void loadServers() {
        servers.clear();
        List<Server> stored = VPNServersStorageHelper.getServersList(context);
        try {
            add(stored, new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("vpn_host", "{}"))
                    .optString("name"));
        } catch (JSONException e) {
            // A chosen server that can't be read leaves the order to the clusters.
        }
        List<Cluster> clusters = new ArrayList<>();
        Cluster selected = VPNServersStorageHelper.getStoredSelectedCluster(context);
        if (selected != null) {
            clusters.add(selected);
        }
        if (VPNServersStorageHelper.getAutoSelection(context)) {
            clusters.addAll(VPNServersStorageHelper.getClustersList(context));
        }
        for (Cluster cluster : clusters) {
            for (String name : cluster.getServers()) {
                add(stored, name);
            }
        }
    }

    private void add(List<Server> stored, String name) {
        for (Server server : stored) {
            if (server.getHostname() != null && server.getName() != null && server.getName().equals(name)
                    && !servers.contains(server)) {
                servers.add(server);
            }
        }
    }

    /**
     * Moves to the next server; none when every server was tried or dropped, and then the next run may try them all
     * again.
     */
    @Override
    public void nextServer() {
        current = null;
        for (Server server : servers) {
            if (!tried.contains(server.getHostname()) && !blacklist.contains(server.getHostname())) {
                current = server;
                tried.add(server.getHostname());
                return;
            }
        }
        blacklist.clear();
    }

    /**
     * The host of the current server, null when none is left.
     */
    @Override
    public String getHostname() {
        return current == null ? null : current.getHostname();
    }

    @Override
    public String getServerName() {
        return current == null ? null : current.getName();
    }

    /**
     * The connection through the current server was lost: it is not offered again until reset().
     */
    @Override
    public void blacklistCurrentServer() {
        if (current != null) {
            blacklist.add(current.getHostname());
        }
    }

    @Override
    public void reset() {
        blacklist.clear();
    }

    /**
     * Ends the run: the next one starts again from the first server.
     */
    @Override
    public void clear() {
        tried.clear();
    }

    @Override
    public Object getResponse() {
        return response;
    }

    @Override
    public void setResponse(Object response) {
        this.response = response;
    }
}
