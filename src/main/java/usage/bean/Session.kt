/*
 * Serializable usage record: the date and duration are required strings, while the numeric fields
 * default to zero when absent from the JSON.
 */
package usage.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalmelor.usage.data.bean.Session")
class Session(
    @SerialName("date_of_usage")
    val dateOfUsage: String,
    val duration: String,
    @SerialName("traffic_mb")
    val trafficMb: Double = 0.0,
    val savings: Double = 0.0,
    @SerialName("ad_hit")
    val adHit: Int = 0,
    val active: Int = 0,
)
