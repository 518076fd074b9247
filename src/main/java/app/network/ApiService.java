package app.network;

import com.welvodor.iot.model.AudioVideoTokenRequestModel;
import com.welvodor.iot.model.WeatherRequestModel;
import com.welvodor.iot.tcp.model.RetCode;

import g.b0;
import g.w;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths have no leading "/", so they append to the path of the base URL rather than replacing it.
 */
public interface ApiService {
    @POST("mms/mmsService")
    @FormUrlEncoded
    Call<String> sendMmsRequest(@Field("method") String method,
                                @Field("regCode") String regCode,
                                @Field("errorLog") String errorLog,
                                @Field("appVersion") String appVersion,
                                @Field("appName") String appName,
                                @Field("deviceMode") String deviceMode);

    @POST("monitor/data/weather!dnss_getWeatherInfoByCityName.do")
    Call<String> getWeather(@Body WeatherRequestModel body);


    /**
     * The dispatch endpoints spell the field "regcode" in lower case, unlike "regCode" elsewhere;
     * keep each spelling as it is.
     */
    @FormUrlEncoded
    @POST("srv/dispatch/token")
    Call<String> getDispatchToken(
            @Field("regcode") String regcode
    );


    @POST("auth/elevator/login")
    Call<String> login(@Body AudioVideoTokenRequestModel body);

    @FormUrlEncoded
    @POST("srv/dispatch/system")
    Call<String> reportSystemInfo(
            @Field("regcode") String regcode,
            @Field("domain") String domain,
            @Field("systype") String systype,
            @Field("unusable") String unusable);


    /**
     * The unnamed file part carries its own name in the part object; the other parts are named by
     * their annotations.
     */
    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_handleRescueVideoFile.do")
    Call<RetCode> uploadRescueVideo(
            @Part w.b_2 file,
            @Part("reserve") b0 body
    );

    @Multipart
    @POST("media/group/group!dnss_handleTerminalLogFile.do")
    Call<RetCode> uploadTerminalLog(
            @Part w.b_2 file,
            @Part("reserve") b0 body);

    @Multipart
    @POST("media/group/group!dnss_handleScreenshotFile.do")
    Call<RetCode> uploadScreenshot(
            @Part w.b_2 file,
            @Part("reserve") b0 body
    );

    /**
     * The "regCode" part is passed through the parameter named body.
     */
    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_saveRescueTaskFile.do")
    Call<RetCode> uploadRescueTaskFile(
            @Part w.b_2 file,
            @Part("fileName") b0 name,
            @Part("regCode") b0 body,
            @Part("msgSeq") b0 msgSeq
    );

    @FormUrlEncoded
    @POST("rescue/rescueTask/rescueTask!dnss_saveRescueCallInfo.do")
    Call<RetCode> saveRescueCallInfo(
            @Field("regCode") String regCode,
            @Field("isConnect") String isConnect,
            @Field("callNumber") String callNumber,
            @Field("callTime") String callTime,
            @Field("msgSeq") String msgSeq
    );

    /**
     * This method sends no file. Every value, including the times and the size, is sent as its own
     * named part.
     */
    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_saveOrUpdateRescueVideoRecord.do")
    Call<RetCode> saveRescueVideoRecord(
            @Part("startTime") b0 startTime,
            @Part("endTime") b0 endTime,
            @Part("videoFileName") b0 videoFileName,
            @Part("regCode") b0 regCode,
            @Part("msgSeq") b0 msgSeq,
            @Part("fileSize") b0 fileSize
    );
}
