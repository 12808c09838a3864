/*
 * Maps a session record whose encoded keys carry an m prefix onto plain Kotlin properties, and
 * decodes savings and adBlocked to zero when they are absent.
 */
package usage.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalmelor.usage.data.bean.UsageSession")
data class UsageSession2(
    @SerialName("mId")
    private val sessionId: Long,
    @SerialName("mDate")
    val date: Long,
    @SerialName("mTraffic")
    var traffic: Double,
    @SerialName("mDuration")
    val duration: Long,
    @SerialName("mSerial")
    private val serial: String,
    @SerialName("mActive")
    val active: Int,
    @SerialName("mSavings")
    var savings: Double = 0.0,
    @SerialName("mAdBlocked")
    var adBlocked: Int = 0,
) {

    /**
     * Only the value 1 counts as active; 0 or any other integer gives false.
     */
    fun isActive():Boolean{
        return active == 1
    }

    /**
     * Labels the output UsageSession and uses the encoded m-prefixed key names, unlike the
     * generated data-class form.
     */
    override fun toString(): String {
        return "UsageSession(mId=" + sessionId + ", mDate=" + date + ", mTraffic=" + traffic + ", mDuration=" + duration +
                ", mSerial=" + serial + ", mActive=" + active + ", mSavings=" + savings + ", mAdBlocked=" + adBlocked + ")"
    }

}
