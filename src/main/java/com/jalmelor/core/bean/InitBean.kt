/*
 * Serializable response model carrying the nullable fields BaseBean requires, plus an optional
 * Result payload.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.Serializable

@Serializable
class InitBean(
    override val status: ResponseStatus?,
    override val message: String?,
    override val code: String?,
    override val statusmsg: String?,
    override val dialog: List<Dialog>?,
    val result: Result?,
) : BaseBean
