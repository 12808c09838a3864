/*
 * A serializable location whose latitude and longitude are both kept as nullable strings, not
 * numbers.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Coordinates(
    @SerialName(value = "latitude")
    val latitude : String?,
    @SerialName(value = "longitude")
    val longitude: String?
)
