/*
 * A serializable group of servers with an optional name and description; servers defaults to an
 * empty list when input omits it.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Cluster (
    val name                  : String?           = null,
    @SerialName(value = "description") var description          : String?           = null,
    @SerialName(value = "servers")     val servers              : List<String> = emptyList()
    )
