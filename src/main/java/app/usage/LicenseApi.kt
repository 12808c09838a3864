/*
 * Declares Retrofit suspend GET calls to one licensing path, each chosen by its act query value:
 * init, usage and getserial. Every call sends the app id. The usage and serial calls also send the
 * email, encrypted password and device id, and they return a UsageBean or a SerialBean.
 */
package app.usage

import com.jalmelor.core.bean.InitBean
import retrofit2.http.GET
import retrofit2.http.Query
import usage.bean.SerialBean
import usage.bean.UsageBean

interface LicenseApi {
    /**
     * useOvpn and oldIp (none before a first connection) are nullable, and Retrofit leaves a
     * null query parameter out of the URL.
     */
    @GET("/mobile/licMobile?act=init")
    suspend fun init(
        @Query("appid") appId: String,
        @Query("ovpn_android") useOvpn: Int?,
        @Query("server_list_version") serverListVersion: Int,
        @Query("old_ip") oldIp: String?
    ) : InitBean

    /**
     * spanFlag gives the unit and span the count, for example "days" with 7, as UsageRepository
     * sends for a week.
     */
    @GET("/mobile/licMobile?act=usage")
    suspend fun getUsage(
        @Query("appid") appId: String,
        @Query("email") email: String,
        @Query("encrypted_password") encryptedPassword: String,
        @Query("devid") devId: String,
        @Query("serial") serial: String,
        @Query("spanflag") spanFlag: String,
        @Query("span") span: Int
    ): UsageBean

    @GET("/mobile/licMobile?act=getserial")
    suspend fun getSerial(
        @Query("appid") appId: String,
        @Query("email") email: String,
        @Query("encrypted_password") encryptedPassword: String,
        @Query("devid") devId: String
    ): SerialBean
}
