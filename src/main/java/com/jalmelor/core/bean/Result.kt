/*
 * Serializable payload that InitBean carries: link and email fields, server and cluster lists, the
 * closest host, location, a code and a list version.
 */
package com.jalmelor.core.bean

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing vpnlist or clusters decode as empty lists; newServerListVersion uses one JSON key under
 * both kotlinx.serialization and Gson.
 */
@Serializable
class Result(
    val disttoururl: String?,
    val distemail: String?,
    val distfaqurl: String?,
    val vpnlist: List<Server> = listOf(),
    val clusters: List<Cluster> = listOf(),
    val vpnclosesthost: String?,
    val location: Location?,
    val code: String?,
    @SerialName("new_server_list_version")
    @field:SerializedName("new_server_list_version")
    var newServerListVersion: Int?,
)
