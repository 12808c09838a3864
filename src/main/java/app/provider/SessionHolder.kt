/*
 * Reports whether a session is active and its settings, which may be null.
 */
package app.provider

interface SessionHolder {
    val isActive: Boolean
    val session: ConnectionSettings?
}
