package app.provider

import app.vpn.ConfigStateListener

/**
 * The process-wide SyncStore: the server rotation in use and the times of the last server list
 * refresh and of the last connection state change it was made under.
 */
class SharedSyncStore : SyncStore {
    @Volatile
    override var currentItem: ConfigStateListener? = null

    @Volatile
    override var lastUpdated: Long = 0

    @Volatile
    override var lastAccessed: Long = 0
}
