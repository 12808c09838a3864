package com.jalmelor.core.bean

/**
 * The envelope of every backend answer decoded by the Kotlin stack. The beans name the status message
 * statusmsg or statusMsg; an answer without dialog or details leaves them null.
 */
interface BaseBean {
    val status: ResponseStatus?
    val message: String?
    val code: String?
    val statusmsg: String? get() = null
    val statusMsg: String? get() = null
    val dialog: List<Dialog>? get() = null
    val details: String? get() = null

    val isSuccess: Boolean get() = status == ResponseStatus.SUCCESS
}
