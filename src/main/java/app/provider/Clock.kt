/*
 * Supplies the current time through timeMillis as a Long.
 */
package app.provider

interface Clock {
    val timeMillis: Long
}
