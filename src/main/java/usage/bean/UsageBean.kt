/*
 * Decodes a server response holding the BaseBean status, message, code, statusmsg and dialog
 * fields, plus four Session lists under snake_case keys. The lists are private and read through
 * getters, and each defaults to an empty list when its key is absent, so a sparse response still
 * decodes.
 */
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
    override val status:ResponseStatus,
    override val message:String?,
    override val code: String?,
    @SerialName("statusmsg")
    override val statusMsg:String?,
    override val dialog:List<Dialog>?,
    @SerialName("sessions")
    private val sessions:List<Session> = emptyList(),
    @SerialName("all_sessions")
    private val allSessions:List<Session> = emptyList(),
    @SerialName("aggregated_sessions")
    private val aggregatedSessions:List<Session> = emptyList(),
    @SerialName("aggregated_all_sessions")
    private val aggregatedAllSessions:List<Session> = emptyList(),
):BaseBean {

    /**
     * Returns the list from the aggregated_all_sessions key; when the key is missing this is an
     * empty list, not null.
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

    /**
     * Returns the list from the sessions key, which is separate from the all_sessions list read by
     * getAllSessions.
     */
    fun getSessions(): List<Session> {
        return sessions
    }
}
