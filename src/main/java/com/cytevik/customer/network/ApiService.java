package com.cytevik.customer.network;

import com.cytevik.customer.fitnessmodule.data.CancelResult;
import com.cytevik.customer.fitnessmodule.data.CheckInResult;
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult;
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.OrganizationSettingsViewModel;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.OrganisationLableResponse;
import com.cytevik.customer.models.appointment.QuickBookAppointmentsResponseV2;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.customjson.CustomSettingsResponse;
import com.cytevik.customer.models.login.ChangeGuestPasswordRequest;
import com.cytevik.customer.models.login.ChangeGuestPasswordResponse;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.membership.GetUserMembershipResponse;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.password.GuestUpdatePasswordRequest;
import com.cytevik.customer.models.password.GuestUpdatePasswordResponse;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.setting.AvailableSlotSettingsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The booking server's REST interface, relative to AppConfig.baseUrl. Calls that need a signed-in
 * guest send "&lt;token type&gt; &lt;access token&gt;" as Authorization, the others the app's api-key header.
 */
public interface ApiService {

    // ---- auth, password, guest

    /** Trades the stored access token (sent as the refresh token) for a new one. */
    @FormUrlEncoded
    @POST("api/v1/auth/token")
    Observable<LoginResponseModel> refreshToken(@Field("grant_type") String grantType,
                                                @Field("refresh_token") String refreshToken,
                                                @Field("client_id") String clientId,
                                                @Field("login_grant_type") String loginGrantType,
                                                @Field("client_secret") String clientSecret);

    @POST("api/v1/guests/password/change")
    Observable<ChangeGuestPasswordResponse> changeGuestPassword(@Body ChangeGuestPasswordRequest request);

    /** Sets a new password with the verification code sent by forgot-password. */
    @PUT("api/v1/guests/{guestId}/password")
    Observable<GuestUpdatePasswordResponse> updateGuestPassword(@Path("guestId") String guestId,
                                                                @Body GuestUpdatePasswordRequest request);

    @GET("api/v1/guests/{guestId}")
    Observable<GuestDetailsResponse> getGuestDetails(@Path("guestId") String guestId);

    // ---- organisation and centres

    @GET("api/v1/app/update")
    Observable<AppUpdateRespose> getAppUpdate(@Query("versionName") String versionName,
                                              @Query("packageName") String packageName);

    @GET("api/v1/organization/custom-settings")
    Observable<CustomSettingsResponse> getCustomSettings();

    @GET("api/v1/organization/catalog")
    Observable<OrganisationCatalogResModel> getOrganisationCatalog();

    /** centerId -1 asks for the organisation-wide settings. */
    @GET("api/v1/organization/catalog-settings")
    Observable<OrganizationCatalogSettingsResponse> getOrganizationCatalogSettings(@Query("centerId") int centerId);

    @GET("api/v1/organization/labels")
    Observable<OrganisationLableResponse> getOrganisationLabels();

    @GET("api/v1/organization/slot-settings")
    Observable<AvailableSlotSettingsResponse> getAvailableSlotSettings();

    @GET("api/v1/organization/settings")
    Observable<OrganizationSettingsViewModel> getOrganizationSettings(@Query("centerId") int centerId);

    @GET("api/v1/centers")
    Observable<CenterResponseModel> getCenters(@Query("status") boolean status,
                                               @Query("latitude") String latitude,
                                               @Query("longitude") String longitude,
                                               @Query("city") String city,
                                               @Query("pageNumber") int pageNumber,
                                               @Query("pageSize") int pageSize,
                                               @Query("orderType") String orderType);

    @GET("api/v1/centers/{centerId}/settings")
    Observable<GetCenterSettingResponse> getCenterSettings(@Path("centerId") String centerId);

    /** Its only caller passes a class session's centre id and reads the centre settings. */
    @GET("api/v1/centers/{centerId}/settings")
    Observable<GetCenterSettingResponse> getBookingDetails(@Path("centerId") String centerId);

    // ---- catalog, booking, appointments

    /** An empty categoryId lists every category of the centre. */
    @GET("api/v1/centers/{centerId}/catalog")
    Observable<CatalogServiceCategoryResponse> getCatalogServices(@Path("centerId") String centerId,
                                                                  @Query("categoryId") String categoryId);

    @GET("api/v1/centers/{centerId}/quickbook")
    Observable<QuickBookAppointmentsResponseV2> getQuickBookAppointments(@Path("centerId") String centerId);

    /** requestType is UserApptRequestType's value (upcoming, past, all). */
    @GET("api/v1/appointments")
    Observable<GuestAppointmentResponse> getGuestAppointments(@Query("type") int requestType,
                                                              @Query("guestId") String guestId,
                                                              @Query("offset") int offset,
                                                              @Query("count") int count);

    /** The same list, narrowed to one appointment group when appointmentGroupId is not empty. */
    @GET("api/v1/appointments")
    Observable<GuestAppointmentResponse> getAppointments(@Query("type") int requestType,
                                                         @Query("appointmentGroupId") String appointmentGroupId,
                                                         @Query("offset") int offset,
                                                         @Query("count") int count);

    // ---- payments, memberships

    @GET("api/v1/guests/{guestId}/payment-accounts")
    Observable<GetUserPaymentAccountsResponse> getPaymentAccounts(@Path("guestId") String guestId,
                                                                  @Query("centerId") String centerId,
                                                                  @Query("source") int source,
                                                                  @Query("context") String context,
                                                                  @Query("includeExpired") boolean includeExpired);

    @GET("api/v1/guests/{guestId}/autopay")
    Observable<AutoPayGetResponse> getAutoPayConfiguration(@Path("guestId") String guestId);

    /** status is AutoPayStatus's value. */
    @GET("api/v1/authorizations")
    Observable<AuthorizationResponseModel> getAuthorization(@Query("centerId") String centerId,
                                                            @Query("status") int status);

    @GET("api/v1/guests/me/memberships")
    Observable<GetUserMembershipResponse> getUserMemberships(@Query("centerId") String centerId);

    // ---- fitness classes and workshops

    @GET("api/v1/classes/registrations")
    Observable<ClassSessionResult> getClassSessions(@Query("guestId") String guestId,
                                                    @Query("startTime") String startTime,
                                                    @Query("endTime") String endTime,
                                                    @Query("centerId") String centerId,
                                                    @Query("page") int page);

    @GET("api/v1/classes/registrations?scope=past")
    Call<ClassSessionResult> getPastClasses(@Query("guestId") String guestId,
                                            @Query("startTime") String startTime,
                                            @Query("endTime") String endTime,
                                            @Query("centerId") String centerId,
                                            @Query("page") Integer page);

    @DELETE("api/v1/classes/registrations/{registrationId}")
    Call<CancelResult> cancelClassSession(@Path("registrationId") int registrationId);

    @POST("api/v1/classes/registrations/{registrationId}/checkin")
    Call<CheckInResult> checkInClass(@Path("registrationId") int registrationId,
                                     @Query("bookingId") Integer bookingId);

    /** reason is the check-in code the guest received. */
    @POST("api/v1/classes/registrations/{registrationId}/undo-checkin")
    Call<CheckInResult> undoCheckInClass(@Path("registrationId") int registrationId,
                                         @Query("bookingId") Integer bookingId,
                                         @Query("reason") String reason);

    @DELETE("api/v1/workshops/{workshopId}/registrations/{registrationId}")
    Call<ActionResult> cancelWorkshopRegistration(@Path("workshopId") int workshopId,
                                                  @Path("registrationId") int registrationId);
}
