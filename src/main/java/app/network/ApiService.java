/*
 * Declares the app's HTTP endpoints as a Retrofit interface; every method is a POST to a path
 * relative to the base URL given to RetrofitFactory. Form methods send their String arguments as
 * url-encoded fields, and two methods send a model object as the whole body. Multipart methods
 * send named RequestBody parts, plus a file part wherever a MultipartBody.Part is declared.
 * Responses arrive as a String or a RetCode, read by whichever converter the Retrofit instance has
 * installed.
 */
package app.network;

import com.welvodor.iot.model.AudioVideoTokenRequestModel;
import com.welvodor.iot.model.WeatherRequestModel;
import com.welvodor.iot.tcp.model.RetCode;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    @POST("mms/mmsService")
    @FormUrlEncoded
    Call<String> reportLog(@Field("method") String method,
                                @Field("regCode") String regCode,
                                @Field("errorLog") String errorLog,
                                @Field("appVersion") String appVersion,
                                @Field("appName") String appName,
                                @Field("deviceMode") String deviceMode);

    /**
     * The model is written by whichever converter on the Retrofit instance accepts its type;
     * StringConverterFactory accepts only String.
     */
    @POST("monitor/data/weather!dnss_getWeatherInfoByCityName.do")
    Call<String> getWeather(@Body WeatherRequestModel body);


    @FormUrlEncoded
    @POST("srv/dispatch/token")
    Call<String> getToken(
            @Field("regcode") String regcode
    );


    @POST("auth/elevator/login")
    Call<String> getAudioVideoToken(@Body AudioVideoTokenRequestModel body);

    @FormUrlEncoded
    @POST("srv/dispatch/system")
    Call<String> querySystemAddress(
            @Field("regcode") String regcode,
            @Field("domain") String domain,
            @Field("systype") String systype,
            @Field("unusable") String unusable);


    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_handleRescueVideoFile.do")
    Call<RetCode> uploadRescueVideo(
            @Part MultipartBody.Part file,
            @Part("reserve") RequestBody body
    );

    @Multipart
    @POST("media/group/group!dnss_handleTerminalLogFile.do")
    Call<RetCode> uploadTerminalLog(
            @Part MultipartBody.Part file,
            @Part("reserve") RequestBody body);

    @Multipart
    @POST("media/group/group!dnss_handleScreenshotFile.do")
    Call<RetCode> uploadScreenshot(
            @Part MultipartBody.Part file,
            @Part("reserve") RequestBody body
    );

    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_saveRescueTaskFile.do")
    Call<RetCode> uploadPicture(
            @Part MultipartBody.Part file,
            @Part("fileName") RequestBody name,
            @Part("regCode") RequestBody body,
            @Part("msgSeq") RequestBody msgSeq
    );

    @FormUrlEncoded
    @POST("rescue/rescueTask/rescueTask!dnss_saveRescueCallInfo.do")
    Call<RetCode> uploadSms(
            @Field("regCode") String regCode,
            @Field("isConnect") String isConnect,
            @Field("callNumber") String callNumber,
            @Field("callTime") String callTime,
            @Field("msgSeq") String msgSeq
    );

    /**
     * No file part here: every value, including the times and fileSize, goes as a named
     * RequestBody text part.
     */
    @Multipart
    @POST("rescue/rescueTask/rescueTask!dnss_saveOrUpdateRescueVideoRecord.do")
    Call<RetCode> uploadRescueVideoInfo(
            @Part("startTime") RequestBody startTime,
            @Part("endTime") RequestBody endTime,
            @Part("videoFileName") RequestBody videoFileName,
            @Part("regCode") RequestBody regCode,
            @Part("msgSeq") RequestBody msgSeq,
            @Part("fileSize") RequestBody fileSize
    );
}
