/*
 * Serializable location record with IP, description and place names from city to continent, all
 * nullable.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.Serializable

@Serializable
class Location(
    val ip: String?,
    val description: String?,
    val city: String?,
    val region: String?,
    val country: String?,
    val continent: String?
)
