/*
 * Keeps the current ConfigStateListener together with lastUpdated and lastAccessed values.
 */
package app.provider

import app.vpn.ConfigStateListener

interface SyncStore {
    var currentItem: ConfigStateListener?
    var lastUpdated: Long
    var lastAccessed: Long
}
