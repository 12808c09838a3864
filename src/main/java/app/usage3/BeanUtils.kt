package app.usage3

import com.jalmelor.core.bean.BaseBean
import com.jalmelor.usage.usage.ApiError

object BeanUtils {
    /**
     * Returns [bean] if it reports success, otherwise throws an [ApiError] describing the failure.
     */
    fun <T : BaseBean> unwrapBean(bean: T): T {
        if (bean.isSuccess) {
            return bean
        } else {
            // On failure status must be non-null, or !! throws. The description joins message and
            // details with a space, e.g. "Bad" and "request" give "Bad request"; a missing one is
            // left out. Blank text becomes "Error".
            throw ApiError(
                name = bean.status!!.name,
                errorDescription = listOfNotNull(
                    bean.message,
                    bean.details
                ).joinToString(" ")
                    .takeIf { it.isNotBlank() } ?: "Error",
                errorCode = bean.code.toString()
            )
        }
    }
}

/**
 * [BeanUtils.unwrapBean] as an extension: the bean itself when it reports success.
 */
fun <T : BaseBean> T.unwrapBean(): T = BeanUtils.unwrapBean(this)
