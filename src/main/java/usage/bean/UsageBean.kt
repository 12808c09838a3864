package usage.bean

import com.jalmelor.core.bean.BaseBean
import com.jalmelor.core.bean.Dialog
import com.jalmelor.core.bean.ResponseStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name keeps the dotted name under com.jalmelor.usage.data.bean rather than this
 * package, so type names in encoded data still match this class.
 */
@Serializable
@SerialName("com.jalmelor.usage.data.bean.UsageBean")
class UsageBean(
    private val status:ResponseStatus,
    private val message:String?,
    private val code: String?,
    @SerialName("statusmsg")
    private val statusMsg:String?,
    private val dialog:List<Dialog>?,
    @SerialName("sessions")
    private val sessions:List<Session> = emptyList(),
    @SerialName("all_sessions")
    private val allSessions:List<Session> = emptyList(),
    @SerialName("aggregated_sessions")
    private val aggregatedSessions:List<Session> = emptyList(),
    @SerialName("aggregated_all_sessions")
    private val aggregatedAllSessions:List<Session> = emptyList(),
):BaseBean {

    override fun getStatus(): ResponseStatus {
        return status
    }

    override fun getStatusMsg(): String? {
        return statusMsg
    }

    override fun getMessage(): String? {
        return message
    }

    override fun getCode(): String? {
        return code
    }

    /**
     * The four session lists default to empty, so a response lacking any of these keys still
     * decodes and these getters never return null.
     */
    fun getAggregatedAllSessions(): List<Session> {
        return aggregatedAllSessions
    }

    fun getAggregatedSessions(): List<Session> {
        return aggregatedSessions
    }

    fun getAllSessions(): List<Session> {
        return allSessions
    }

    override fun getDialog(): List<Dialog>? {
        return dialog
    }

    fun getSessions(): List<Session> {
        return sessions
    }
}
