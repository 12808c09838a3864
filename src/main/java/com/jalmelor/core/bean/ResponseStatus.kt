/*
 * Serializable status enum whose constants are read and written as the lowercase strings in their
 * SerialName annotations.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ResponseStatus {
    @SerialName("success")
    SUCCESS,

    @SerialName("fail")
    FAIL,

    @SerialName("canceled")
    CANCELED,
}
