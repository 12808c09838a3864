/*
 * Serializable holder for a server's host, names, location and coordinates; every field is
 * nullable.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.Serializable

@Serializable
class Server (
    val hostname: String?,
    val name: String?,
    val city: String?,
    val country: String?,
    val state: String?,
    val coordinates: Coordinates?
)
