/*
 * Declares the server's HTTP API for Retrofit. Each method is one request: its annotation gives
 * the HTTP method, the relative path and any fixed query, and its arguments become query
 * parameters, form fields, path segments or a raw body. Most calls go to /mobile/licMobile and
 * choose the operation with a fixed act value, and Retrofit appends the annotated @Query values
 * after it. The *V2 methods instead put a caller-given value into the leading {api} segment.
 * Request classes get an implementation through getService(), and each call returns the matching
 * response bean.
 */
package com.jalmelor.services.services;

import com.jalmelor.core.bean.InitBean;
import com.jalmelor.services.services.pojo.AndroidConfigResponse;
import com.jalmelor.services.services.pojo.AolApplicationInitResponse;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.CheckOtherDistributorResponse;
import com.jalmelor.services.services.pojo.CreateDeviceResponseV2;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;
import com.jalmelor.services.services.pojo.DictionaryResponse;
import com.jalmelor.services.services.pojo.EncryptPasswordResponse;
import com.jalmelor.services.services.pojo.GetClosestDnsResponse;
import com.jalmelor.services.services.pojo.GetDeviceControlPageResponse;
import com.jalmelor.services.services.pojo.GetDeviceResponseV2;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.services.pojo.InitResponseV2;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.pojo.ProfileResponseV2;
import com.jalmelor.services.services.pojo.SerialResponse;
import com.jalmelor.services.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.services.services.pojo.UsageResponse;
import com.jalmelor.services.services.pojo.VerifyPasswordResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.QueryName;

import java.util.List;
import java.util.Map;

public interface MobileService {

    @GET("/mobile/licMobile?act=init")
    InitBean init(@Query("appid") String appId, @Query("ovpn_android") Integer useOVPN);

    /**
     * Same endpoint as the overload above, but this one also sends server_list_version and old_ip.
     * Retrofit leaves out a null useOVPN, while the primitive int version is sent even when it is
     * 0.
     */
    @GET("/mobile/licMobile?act=init")
    InitBean init(@Query("appid") String appId, @Query("ovpn_android") Integer useOVPN, @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIp);

    /**
     * Sends the account credentials together with hardwareId as devid and the device name as
     * devname.
     */
    @GET("/mobile/licMobile?act=register")
    BaseResponse register(@Query("appid") String appId,
                          @Query("email") String email,
                          @Query("encrypted_password") String encryptedPassword,
                          @Query("devid") String hardwareId,
                          @Query("devname") String deviceName);

    /**
     * This overload adds an api-version: 2 header and sends no license_number; the overload below
     * sends license_number without that header. ProfileRequestOld calls this one, and
     * ProfileRequest calls the one below.
     */
    @Headers("api-version: 2")
    @GET("/mobile/licMobile?act=profile")
    ProfileResponse profile(@Query("email") String email,
                            @Query("encrypted_password") String encryptedPassword,
                            @Query("devid") String devId, @Query("appid") String appId);

    @GET("/mobile/licMobile?act=profile")
    ProfileResponse profile(@Query("email") String email,
                            @Query("encrypted_password") String encryptedPassword,
                            @Query("devid") String devId,
                            @Query("appid") String appId,
                            @Query("license_number") String licenseNumber);

    @GET("/mobile/licMobile?act=devname")
    BaseResponse devName(@Query("appid") String appId,
                         @Query("email") String email, @Query("encrypted_password") String encryptedPassword,
                         @Query("devid") String deviceId, @Query("devname") String deviceName);

    /**
     * Takes the same values as devName plus old_device_id, so the caller must pass both the new
     * and the old device id.
     */
    @GET("/mobile/licMobile?act=swap")
    BaseResponse swap(@Query("appid") String appId, @Query("email") String email, @Query("encrypted_password") String encryptedPassword, @Query("devid") String deviceId,
                      @Query("devname") String deviceName, @Query("old_device_id") String oldDeviceId);

    /**
     * Uses a separate /android/config path, but takes the same ovpn_android and vpnhost pair that
     * setupConnection sends.
     */
    @GET("/android/config")
    AndroidConfigResponse config(@Query("appid") String appId,
                                 @Query("email") String email,
                                 @Query("encrypted_password") String encryptedPassword,
                                 @Query("devid") String devId,
                                 @Query("ovpn_android") Integer useOVPN,
                                 @Query("vpnhost") String vpnHost);

    @GET("/mobile/licMobile?act=getserial")
    SerialResponse getSerial(@Query("appid") String appId,
                       @Query("email") String email,
                       @Query("encrypted_password") String encryptedPassword,
                       @Query("devid") String deviceId);

    /**
     * serial, spanflag and span are sent beside the credentials; span is a primitive int, so it is
     * always present in the query.
     */
    @GET("/mobile/licMobile?act=usage")
    UsageResponse usage(@Query("appid") String appId, @Query("email") String email,
            @Query("encrypted_password") String encryptedPassword,
            @Query("devid") String devId, @Query("serial") String serial, @Query("spanflag") String spanflag, @Query("span") int span);
    

    /**
     * After the fixed parameters, each entry of verifyPayload becomes its own query parameter;
     * Retrofit rejects a map that holds a null key or value.
     */
    @GET("/setup_connection")
    SetupConnectionRawResponse setupConnection(@Query("appid") String appId,
                                            @Query("email") String email,
                                            @Query("encrypted_password") String encryptedPassword,
                                            @Query("devid") String deviceId,
                                            @Query("ovpn_android") Integer ovpnAndroid,
                                            @Query("vpnhost") String vpnHost,
                                            @Query("server_list_version") int serverListVersion,
                                            @Query("old_ip") String oldIp,
                                            @QueryMap Map<String, String> verifyPayload);

    /**
     * Identifies the client by serial, os and version, with no account credentials.
     */
    @GET("/mobile/licMobile?act=update")
    BaseResponse update(@Query("appid") String appId, @Query("os") String os,
                        @Query("serial") String serial, @Query("version") String version);


    /**
     * This call and checkOtherDistributor take only appid and email, with no password.
     */
    @GET("/mobile/licMobile?act=reset_password")
    BaseResponse resetPassword(@Query("appid") String appId,
                             @Query("email") String email);

    @GET("/mobile/licMobile?act=check_other_dist")
    CheckOtherDistributorResponse checkOtherDistributor(@Query("appid") String appId,
                                                        @Query("email") String email);

    /**
     * Form-encoded POST, so the purchase data and signature travel in the request body rather than
     * in the URL.
     */
    @FormUrlEncoded
    @POST("/mobile/licMobile?act=purchase")
    BaseResponse purchase(@Field("appid") String appId,
                        @Field("email") String email,
                        @Field("encrypted_password") String encryptedPassword,
                        @Field("devid") String deviceId,
                        @Field("sku") String sku,
                        @Field("android_purchase_data") String purchaseData,
                        @Field("android_data_signature") String dataSignature);

    /**
     * Sends password, while the other legacy calls send encrypted_password.
     */
    @GET("/mobile/licMobile?act=encrypt_password")
    EncryptPasswordResponse encryptPassword(@Query("appid") String appId,
                                          @Query("email") String email,
                                          @Query("password") String password);

    @GET("/mobile/licMobile?act=verify_password")
    VerifyPasswordResponse verifyPassword(@Query("appid") String appId,
                                          @Query("email") String email,
                                          @Query("encrypted_password") String encryptedPassword);

    /**
     * Sends both the new and the current encrypted password, and returns the same response type as
     * verifyPassword.
     */
    @GET("/mobile/licMobile?act=change_password")
    VerifyPasswordResponse changePassword(@Query("appid") String appId,
                                            @Query("email") String email,
                                            @Query("encrypted_new_password") String encryptedNewPassword,
                                            @Query("encrypted_password") String encryptedPassword);

    /**
     * Takes no parameters; only the act value fixed in the path is sent.
     */
    @GET("/mobile/licMobile?act=get_closest_dns")
    GetClosestDnsResponse getClosestDns();

    /**
     * Each list element becomes a bare query name with no value and is treated as already encoded,
     * so ["a","b"] yields ...&a&b. Callers must escape reserved characters themselves.
     */
    @GET("/service/set")
    BaseResponse setServices(@Query("appid") String appId, @Query("email") String email, @Query("devid") String deviceId,
                             @QueryName(encoded = true) List<String> services);

    @GET("/service/get")
    GetServicesResponse getServices(@Query("appid") String appId, @Query("email") String email, @Query("devid") String deviceId);

    @GET("/mobile/licMobile?act=get_device_control_page")
    GetDeviceControlPageResponse getDeviceControlPage(@Query("appid") String appId, @Query("email") String email, @Query("encrypted_password") String encryptedPassword, @Query("devid") String deviceId);

    /**
     * dictionary and dictionaryNew use the same path; they differ only in hwid versus category and
     * in the response type.
     */
    @GET("/dictionary?fmt=json")
    DictionaryResponse dictionary(@Query("appid") String appId, @Query("email") String email, @Query("hwid") String hardwareId);

    /**
     * POST whose raw body is the JSON error list built by LogVpnErrorRequest; every other value
     * goes in the query string.
     */
    @POST("/mobile/licMobile?act=log_vpn_error")
    BaseResponse logVpnError(@Query("appid") String appId, @Query("devid") String deviceId, @Query("distributor") String distributor, @Query("email") String email, @Query("osname") String osName, @Query("osversion") String osVersion, @Query("clientversion") String clientVersion, @Query("clientip") String clientIp, @Body String body);

    /**
     * Identifies the caller by platform and email only, without appid.
     */
    @GET("/aol_application_init?fmt=json")
    AolApplicationInitResponse aolApplicationInit(@Query("platform") String platform, @Query("email") String email);

    @GET("/dictionary?fmt=json")
    DictionaryNewResponse dictionaryNew(@Query("appid") String appId, @Query("email") String email, @Query("category") String category);

    /**
     * The api argument fills the first path segment, so api "x" requests /x/system/init.json.
     */
    @GET("/{api}/system/init.json")
    InitResponseV2 initV2(@Path("api") String api, @Query("appid") String appId);

    /**
     * Unlike encryptPassword, the password goes under cleartext_password, with api selecting the
     * path prefix.
     */
    @GET("/{api}/system/encrypt_password.json")
    EncryptPasswordResponse encryptPasswordV2(@Path("api") String api,
                                            @Query("appid") String appId,
                                            @Query("email") String email,
                                            @Query("cleartext_password") String password);

    @GET("/{api}/profile/get.json")
    ProfileResponseV2 profileGetV2(@Path("api") String api,
                                     @Query("email") String email,
                                     @Query("appid") String appId);

    /**
     * Same path as the overload above, with an added password query parameter.
     */
    @GET("/{api}/profile/get.json")
    ProfileResponseV2 profileGetV2(@Path("api") String api,
                                   @Query("email") String email,
                                   @Query("password") String password,
                                   @Query("appid") String appId);

    /**
     * Form fields use bracketed keys such as user[email], and deviceResetId travels as data[name].
     */
    @FormUrlEncoded
    @POST("/{api}/profile/create.json")
    ProfileResponseV2 profileCreateV2(@Path("api") String api,
                                 @Field("appid") String appId,
                                 @Field("user[email]") String email,
                                 @Field("user[password]") String encryptedPassword,
                                 @Field("data[name]") String deviceResetId);

    /**
     * Both {api} and {hwid} are filled from arguments; the credentials stay in the query string.
     */
    @GET("/{api}/device/get/{hwid}.json")
    GetDeviceResponseV2 deviceGetV2(@Path("api") String api,
                                      @Path("hwid") String hardwareId,
                                      @Query("email") String email,
                                      @Query("password") String encryptedPassword,
                                      @Query("appid") String appId);

    /**
     * Same form style as profileCreateV2, with the hardware id and device name nested under
     * data[...] keys.
     */
    @FormUrlEncoded
    @POST("/{api}/device/create.json")
    CreateDeviceResponseV2 deviceCreateV2(@Path("api") String api,
                                 @Field("appid") String appId,
                                 @Field("email") String email,
                                 @Field("password") String encryptedPassword,
                                 @Field("data[hwid]") String hardwareId,
                                 @Field("data[device_name]") String deviceName);
}
