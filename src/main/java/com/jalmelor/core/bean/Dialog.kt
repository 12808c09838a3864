/*
 * A serializable title, value and type, all optional; the fields are private, so only
 * serialization reads or writes them.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Dialog  (
    @SerialName(value = "title")
    private var title   : String? = null,
    @SerialName(value = "value")
    private var value   : String? = null,
    @SerialName(value = "type")
    private var type    : String?  = null
    ) {

}
