/*
 * Serializable response bean that fulfils the BaseBean contract, adding optional dialogs and a
 * serial value. The JSON keys "statusmsg" and "dialog" map to statusMsg and dialogs, and the class
 * carries an explicit serial name.
 */
package usage.bean

import com.jalmelor.core.bean.BaseBean
import com.jalmelor.core.bean.Dialog
import com.jalmelor.core.bean.ResponseStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalmelor.usage.data.bean.SerialBean")
class SerialBean(override val status: ResponseStatus,
                 override val message: String?,
                 override val code: String?,
                 @SerialName("statusmsg")
                 override val statusMsg: String?,
                 @SerialName("dialog")
                 val dialogs: List<Dialog>?,
                 val serial: String?,
) : BaseBean
