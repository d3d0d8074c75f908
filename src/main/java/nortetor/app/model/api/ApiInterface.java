/*
 * Declares the backend endpoints for Retrofit, which generates the implementation. Each method
 * returns a Call that sends nothing until it is enqueued, as ApiClient.callApi does, or executed.
 * Paths carry no leading slash, so they resolve under the path of the Retrofit instance's base
 * URL: BASE_URL_V2 plus "autologin" gives a URL ending in v2/autologin. Each @FieldMap entry
 * becomes one URL-encoded form field, and a null key or value in the map stops the request from
 * being built.
 */
package nortetor.app.model.api;

import java.util.Map;

import nortetor.app.model.entity.AutoLoginResponse;
import nortetor.app.model.entity.BaseResponse;
import nortetor.app.model.entity.CountryListResponse;
import nortetor.app.model.entity.DeepLinkResponse;
import nortetor.app.model.entity.MessageResponse;
import nortetor.app.model.entity.MobileLoginResponse;
import nortetor.app.model.entity.OtpVerifyParser;
import nortetor.app.model.entity.PaymentRequest;
import nortetor.app.model.entity.RegistrationFlowParser;
import nortetor.app.model.entity.TrueCallerFlagResponse;
import nortetor.app.model.entity.TrueCallerLoginResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's backend API. Each call posts the request parameters as a form; the answers share the
 * BaseResponse codes (RESPONSECODE 1 with ERRCODE 0 is success).
 */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("registrationflow")
    Call<RegistrationFlowParser> getRegistrationFLowURL(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("autologin")
    Call<AutoLoginResponse> performAutoLogin(@FieldMap Map<String, String> params);

    /**
     * Resolves a deep link; url is the link's path with its query, relative to the base URL.
     */
    @GET
    Call<DeepLinkResponse> deepLinkAPI(@Url String url);

    /**
     * Logout, resendotp and changelanguage answer with the bare BaseResponse codes, so callers can
     * only check RESPONSECODE and ERRCODE.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<BaseResponse> performLogout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("loginotp")
    Call<MobileLoginResponse> getLoginOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verifyotp")
    Call<OtpVerifyParser> verifyLoginOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resendotp")
    Call<BaseResponse> resendLoginOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("countrylist")
    Call<CountryListResponse> getCountryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("truecallerflag")
    Call<TrueCallerFlagResponse> getTrueCallerEnabled(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("truecallerlogin")
    Call<TrueCallerLoginResponse> performTrueCallerLogin(@FieldMap Map<String, String> params);

    /**
     * Answers with the same OtpVerifyParser type as verifyLoginOTP, so one parser reads both
     * answers.
     */
    @FormUrlEncoded
    @POST("partialregistration")
    Call<OtpVerifyParser> getPartialRegistrationDetails(@FieldMap Map<String, String> params);

    /**
     * Paired with verifyRazorPayOrderId below: createorder answers as a PaymentRequest, and
     * verifyorder as a MessageResponse.
     */
    @FormUrlEncoded
    @POST("createorder")
    Call<PaymentRequest> getRazorPayOrderId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verifyorder")
    Call<MessageResponse> verifyRazorPayOrderId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("changelanguage")
    Call<BaseResponse> changeLanguage(@FieldMap Map<String, String> params);
}
