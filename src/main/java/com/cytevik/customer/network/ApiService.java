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

    /** Its only caller (HomePresenter) passes the details to include ("zone", "working_hours"), the
     *  comma-separated service ids and, last, the ids of the centres to return as requestedCenters. */
    @GET("api/v1/centers")
    Observable<CenterResponseModel> getCenters(@Query("status") boolean status,
                                               @Query("include") String latitude,
                                               @Query("include") String longitude,
                                               @Query("serviceIds") String city,
                                               @Query("pageNumber") int pageNumber,
                                               @Query("pageSize") int pageSize,
                                               @Query("centerIds") String orderType);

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

    @GET("api/v1/classes/registrations")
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

    /** Password or social sign-in (loginProvider 0 password, 1 Facebook, 2 Google). */
    @POST("api/v1/auth/login")
    Observable<LoginResponseModel> login(@Body com.cytevik.customer.models.login.LoginReqModel request);

    /** How many accounts the e-mail or phone (or the social user id) matches. */
    @GET("api/v1/guests/check-username")
    Observable<com.cytevik.customer.models.login.CheckUserNameResponse> checkUserName(@Query("userName") String userName,
                                                                                    @Query("socialUserId") String socialUserId,
                                                                                    @Query("loginSource") int loginSource);

    /** Gives an account made at a centre (no user name yet) the user name it was found by. */
    @POST("api/v1/guests/claim")
    Observable<com.cytevik.customer.models.login.ClaimResponceModel> claimAccount(@Body com.cytevik.customer.models.login.ClaimReqModel request);

    /** Links a Facebook or Google account to the guest with that user name. */
    @PUT("api/v1/guests/social")
    Observable<com.cytevik.customer.models.login.SocialUpdateResponseModel> updateSocial(@Body com.cytevik.customer.models.login.UpdateSocialReqModel request);

    /** Sends a verification code to the e-mail or phone of the account; its id comes back. */
    @POST("api/v1/guests/forgot-password")
    Observable<com.cytevik.customer.models.password.GuestForgotPasswordResponse> requestGuestForgotPassword(
            @Query("sendVerificationCode") boolean sendVerificationCode,
            @Body com.cytevik.customer.models.password.GuestForgotPasswordRequest request);

    /** The same for an account named by its user name. */
    @POST("api/v1/guests/forgot-password/username")
    Observable<com.cytevik.customer.models.ForgetPasswordResponseModel> forgotPassword(@Body com.cytevik.customer.models.ForgetPasswordReqModel request);

    @POST("api/v1/otp/send")
    Observable<com.cytevik.customer.models.otp.SendOtpResponse> sendOtp(@Body com.cytevik.customer.models.otp.SendOtpReq request);

    @POST("api/v1/otp/verify")
    Observable<com.cytevik.customer.models.otp.VerifyOtpResponse> verifyOtp(@Body com.cytevik.customer.models.otp.VerifyOtpRequest request);

    /** Creates the guest from the sign-up form's fields (SignUpViewModel's keys). */
    @POST("api/v1/guests/register")
    Observable<com.cytevik.customer.models.login.RegisterGuestResponse> registerGuest(@Body java.util.Map<String, Object> request);

    /** Whether the e-mail is well formed and (unless mustBeNew is false) not yet registered. */
    @GET("api/v1/guests/validate-email")
    Observable<com.cytevik.customer.models.appointment.IsValidEmailResponse> validateEmail(@Query("email") String email,
                                                                                       @Query("mustBeNew") Boolean mustBeNew);

    /** Sends app events to the event tracker (a full URL, outside the booking server). */
    @POST
    Observable<okhttp3.ResponseBody> postEvents(@retrofit2.http.Url String url,
                                                @Body java.util.List<com.cytevik.customer.models.analytics.AnalyticsReqModel> events);

    /** Closes the invoice once it is paid, which completes its appointments. */
    @POST("api/v1/invoices/{invoiceId}/close")
    Observable<com.google.gson.JsonObject> closeInvoice(@Path("invoiceId") String invoiceId);

    @GET("api/v1/giftcards/{code}/balance")
    Observable<com.cytevik.customer.models.giftcard.GiftCardBalanceAndStatus> getGiftCardBalance(@Path("code") String code);

    @POST("api/v1/invoices/{invoiceId}/giftcards/apply")
    Observable<com.cytevik.customer.models.giftcard.ApplyGiftCardResponse> applyGiftCard(@Path("invoiceId") String invoiceId,
                                                                                     @Body com.cytevik.customer.models.giftcard.ApplyGiftCardRequest request);

    @POST("api/v1/invoices/{invoiceId}/giftcards/unapply")
    Observable<com.cytevik.customer.models.giftcard.UnapplyGiftCardResponse> unapplyGiftCard(@Path("invoiceId") String invoiceId,
                                                                                         @Body com.cytevik.customer.models.giftcard.UnapplyGiftCardRequest request);

    /** Stores the guest's self check-in, self-pay and terms choices. */
    @PUT("api/v1/guests/{guestId}/configuration")
    Observable<com.cytevik.customer.models.GuestUpdateConfigurationDetailsResponse> updateGuestConfiguration(@Path("guestId") String guestId,
                                                                                                        @Body com.cytevik.customer.models.GuestUpdateConfigurationDetailsRequest request);

    // --- calls of the start and sign-in screens (add new methods directly above this line) ---

    /** Centres offering every given service (comma-separated ids), nearest first when latitude and
     *  longitude are given, one page at a time; centerIds (comma-separated) come back as requestedCenters. */
    @GET("api/v1/centers")
    Observable<CenterResponseModel> getCentersWithDetails(@Query("status") boolean status,
                                                          @Query("include") String zone,
                                                          @Query("include") String workingHours,
                                                          @Query("include") String catalogSettings,
                                                          @Query("serviceIds") String serviceIds,
                                                          @Query("latitude") String latitude,
                                                          @Query("longitude") String longitude,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("centerIds") String centerIds);

    // --- calls of the home and centre screens (add new methods directly above this line) ---

    /** The services of one category of a centre, priced for the signed-in guest. */
    @GET("api/v1/centers/{centerId}/services")
    Observable<com.cytevik.customer.models.appointment.CatalogServiceResponse> getCategoryServices(@Path("centerId") String centerId,
                                                                                                  @Query("categoryId") String categoryId);

    /** One service (or variant) with its variants and add-ons; a therapistId tells whether that therapist performs it. */
    @GET("api/v1/services/{serviceId}")
    Observable<com.cytevik.customer.models.appointment.ServiceVariantListingResponse> getServiceVariants(@Path("serviceId") String serviceId,
                                                                                                        @Query("centerId") String centerId,
                                                                                                        @Query("therapistId") String therapistId);

    /** The centre's therapists who perform every one of the comma-separated services. */
    @GET("api/v1/centers/{centerId}/therapists")
    Observable<com.cytevik.customer.models.appointment.TherapistResponse> getTherapists(@Path("centerId") String centerId,
                                                                                       @Query("serviceIds") String serviceIds);

    @POST("api/v1/slots/available")
    Observable<com.cytevik.customer.models.appointment.AvailableTimeResponseModel> getAvailableTimes(
            @Body com.cytevik.customer.models.appointment.AvailableTimeRequestModel request);

    /** Holds the slot for blockingTime minutes; the reservation is the appointment group until it is confirmed or released. */
    @POST("api/v1/slots/reserve")
    Observable<com.cytevik.customer.models.appointment.ReserveSlotResponse> reserveSlot(
            @Body com.cytevik.customer.models.appointment.ReserveSlotRequest request);

    /** Gives a held slot back (leaving the price review without booking). */
    @DELETE("api/v1/slots/reserve/{reservationId}")
    Observable<com.cytevik.customer.models.appointment.ReserveSlotResponse> releaseReservation(@Path("reservationId") String reservationId);

    @POST("api/v1/bookings/confirm")
    Observable<com.cytevik.customer.models.appointment.ConfirmBookingResponse> confirmBooking(
            @Body com.cytevik.customer.models.appointment.ConfirmBookingRequest request);

    /** Moves a booked appointment group to startTime ("yyyy-MM-dd'T'HH:mm:ss"). */
    @PUT("api/v1/appointments/{groupId}/reschedule")
    Observable<com.cytevik.customer.models.appointment.ReserveSlotResponse> rescheduleAppointment(@Path("groupId") String appointmentGroupId,
                                                                                                 @Body java.util.Map<String, String> body);

    /** The invoice of a reservation or booking with its appointment group (services, price, guest). */
    @GET("api/v1/invoices/{invoiceId}")
    Observable<com.cytevik.customer.models.appointment.InvoiceResponse> getBookingInvoice(@Path("invoiceId") String invoiceId);

    /** Checks the booked services' order and parallel groups against the catalog rules. */
    @POST("api/v1/carts")
    Observable<com.cytevik.customer.models.appointment.UpdateCartListResponce> updateCart(
            @Body com.cytevik.customer.models.appointment.UpdateCartListRequest request);

    // --- calls of the booking screens (add new methods directly above this line) ---

    /** status is AppointmentStatus's value: CHECKIN checks the group in, NEW undoes a check-in. */
    @PUT("api/v1/appointments/{groupId}/status")
    Observable<com.cytevik.customer.models.appointment.AppointmentStatusResponse> updateAppointmentStatus(
            @Path("groupId") String appointmentGroupId,
            @Body com.cytevik.customer.models.AppointmentStatusRequest request);

    @POST("api/v1/appointments/{groupId}/cancel")
    Observable<com.cytevik.customer.models.appointment.CancelAppointmentResponse> cancelAppointment(
            @Path("groupId") String appointmentGroupId,
            @Body com.cytevik.customer.models.appointment.AppointmentCancelRequest request);

    /** objectType and actionType are ReasonObjectType's and ReasonActionType's values. */
    @GET("api/v1/reasons")
    Observable<com.cytevik.customer.models.appointment.ReasonsResponseModel> getReasons(@Query("pageNumber") int pageNumber,
                                                                                      @Query("pageSize") int pageSize,
                                                                                      @Query("objectType") int objectType,
                                                                                      @Query("actionType") int actionType,
                                                                                      @Query("status") int status,
                                                                                      @Query("sortOrder") int sortOrder);

    /** The invoice of a booked appointment, read before it is rescheduled. */
    @GET("api/v1/invoices/{invoiceId}")
    Observable<com.cytevik.customer.models.appointment.InvoiceResponse> getAppointmentInvoice(@Path("invoiceId") String invoiceId);

    /** A service (with its variants and add-ons) as offered at a centre; therapistId may be "". */
    @GET("api/v1/services/{serviceId}")
    Observable<com.cytevik.customer.models.appointment.ServiceVariantListingResponse> getServiceVariant(@Path("serviceId") String serviceId,
                                                                                                     @Query("centerId") String centerId,
                                                                                                     @Query("therapistId") String therapistId);

    /** Places the auto-pay hold for a checked-in appointment group on the guest's auto-pay card. */
    @POST("api/v1/appointments/{groupId}/autopay/authorize")
    Observable<com.cytevik.customer.models.payment.AuthorizationResponseModel> authorizeAutoPay(@Path("groupId") String appointmentGroupId);

    /** Releases the auto-pay hold of an appointment group; the answer lists the holds left on it. */
    @POST("api/v1/appointments/{groupId}/autopay/release")
    Observable<com.cytevik.customer.models.payment.AuthorizationResponseModel> releaseAutoPay(@Path("groupId") String appointmentGroupId);

    /** The digital forms of an appointment: the guest's own forms and the forms of its services. */
    @GET("api/v1/appointments/{appointmentId}/forms")
    Observable<com.cytevik.customer.models.forms.FormResponseCombined> getAppointmentForms(@Path("appointmentId") String appointmentId);

    /** The guest's own forms (asked for by the class waiver). */
    @GET("api/v1/guests/me/forms")
    Observable<com.cytevik.customer.models.forms.FormResponseForClasses> getGuestForms();

    /** Registers the device's push token for the signed-in guest. */
    @POST("api/v1/push/registrations")
    Observable<com.google.gson.JsonObject> registerPushNotification(@Body com.cytevik.customer.models.PushNotificationRegistrationRequest request);

    // --- calls of the appointment and background screens (add new methods directly above this line) ---

    /** Loads (and, with tipAmount/tipPercent set, re-prices) the invoice of a group or an invoice id. */
    @POST("api/v1/checkout")
    Observable<com.cytevik.customer.models.appointment.CheckoutResponseModel> loadCheckout(
            @Body com.cytevik.customer.models.appointment.CheckoutRequestModel request);

    @GET("api/v1/centers/{centerId}/invoice-settings")
    Observable<com.cytevik.customer.models.setting.InvoiceSettingResponse> getInvoiceSettings(@Path("centerId") String centerId);

    @POST("api/v1/invoices/{invoiceId}/basic-pricing")
    Observable<com.cytevik.customer.models.membership.ProcessBasicPricingResponse> processBasicPricing(@Path("invoiceId") String invoiceId);

    @POST("api/v1/invoices/{invoiceId}/campaigns")
    Observable<com.cytevik.customer.models.membership.ApplyCampaignResponse> applyCampaign(
            @Path("invoiceId") String invoiceId, @Body com.cytevik.customer.models.membership.ApplyCampaignRequest request);

    @GET("api/v1/invoices/{invoiceId}/memberships/{membershipId}/eligible")
    Observable<com.cytevik.customer.models.membership.EligibleAmountResponse> getEligibleAmount(
            @Path("invoiceId") String invoiceId, @Path("membershipId") String membershipId);

    @POST("api/v1/invoices/{invoiceId}/memberships")
    Observable<com.cytevik.customer.models.membership.CreditMembershipResponse> creditMembership(
            @Path("invoiceId") String invoiceId, @Body com.cytevik.customer.models.membership.CreditMembershipRequest request);

    @POST("api/v1/invoices/{invoiceId}/payments/remove")
    Observable<com.cytevik.customer.models.membership.RemovePaymentResponse> removePayment(
            @Path("invoiceId") String invoiceId, @Body com.cytevik.customer.models.membership.RemovePaymentRequest request);

    @GET("api/v1/centers/{centerId}/payment-settings")
    Observable<com.cytevik.customer.models.CenterPaymentSettingResponse> getCenterPaymentSettings(@Path("centerId") String centerId);

    @GET("api/v1/centers/{centerId}/card-readers")
    Observable<com.cytevik.customer.models.payment.CardReaderResponse> getCardReaders(@Path("centerId") String centerId);

    /** A sale on an invoice (saved card or hosted page) or, with transactionType CREATE_ACCOUNT, saving a card. */
    @POST("api/v1/payments/initialize")
    Observable<com.cytevik.customer.models.payment.InitializePaymentResponse> initializePayment(
            @Body com.cytevik.customer.models.payment.InitializePaymentRequest request);

    /** Starts a wallet (Google Pay) payment; the token it returns is then sent to processPayment. */
    @POST("api/v1/payments/initiate")
    Observable<com.cytevik.customer.models.InitiatePaymentResponse> initiatePayment(
            @Body com.cytevik.customer.models.InitiatePaymentRequest request);

    @POST("api/v1/invoices/{invoiceId}/payments")
    Observable<com.cytevik.customer.models.PaymentSavedCardResponse> processPayment(
            @Path("invoiceId") String invoiceId, @Body com.cytevik.customer.models.ProcessPaymentRequest request);

    @DELETE("api/v1/guests/{guestId}/payment-accounts/{accountId}")
    Observable<com.cytevik.customer.models.payment.RemoveCreditCardOnFileResponse> removePaymentAccount(
            @Path("guestId") String guestId, @Path("accountId") String accountId);

    @PUT("api/v1/guests/{guestId}/autopay")
    Observable<com.cytevik.customer.models.payment.AutoPayConfigResponse> saveAutoPayConfiguration(
            @Path("guestId") String guestId, @Body com.cytevik.customer.models.payment.AutoPayConfigRequest request);

    /** Google's geocoding service (a full URL, outside the booking server). */
    @GET
    Observable<com.cytevik.customer.models.GoogleAddressResponce> getAddressForZip(@retrofit2.http.Url String url);

    // --- calls of the checkout and payment screens (add new methods directly above this line) ---

    @PUT("api/v1/guests/{guestId}")
    Observable<com.cytevik.customer.models.appointment.GuestUpdateResponse> updateGuest(@Path("guestId") String guestId,
                                                                                       @Body com.cytevik.customer.models.appointment.GuestUpdateReq request);

    @GET("api/v1/guests/me/loyalty")
    Observable<com.cytevik.customer.models.LoyaltyProgSummaryResponse> getLoyaltySummary();

    @GET("api/v1/memberships/{userMembershipId}/balance")
    Observable<com.cytevik.customer.models.membership.MembershipBalanceResponse> getMembershipBalance(@Path("userMembershipId") String userMembershipId);

    /** Services of a centre whose name contains search (the benefit a membership covers). */
    @GET("api/v1/centers/{centerId}/services")
    Observable<com.cytevik.customer.models.appointment.CatalogServiceResponse> getMembershipServices(@Path("centerId") String centerId,
                                                                                                    @Query("search") String search);

    @GET("api/v1/guests/{guestId}/packages")
    Observable<java.util.List<com.cytevik.customer.models.packages.GuestPackageSummaryViewModel>> getGuestPackages(@Path("guestId") String guestId,
                                                                                                                  @Query("page") int page,
                                                                                                                  @Query("size") int size);

    @GET("api/v1/guests/{guestId}/packages/{userPackageId}")
    Observable<com.cytevik.customer.models.packages.GuestPackageDetailsViewModel> getGuestPackageDetails(@Path("guestId") String guestId,
                                                                                                        @Path("userPackageId") String userPackageId);

    @GET("api/v1/guests/{guestId}/referral")
    Observable<com.cytevik.customer.models.referral.ReferrelDetailsResponse> getReferralDetails(@Path("guestId") String guestId);

    @GET("api/v1/centers/{centerId}/giftcards/amounts")
    Observable<com.cytevik.customer.models.giftcard.GiftCardAmounts> getGiftCardAmounts(@Path("centerId") String centerId);

    /** body: amount {value, custom} and validityDays. */
    @POST("api/v1/centers/{centerId}/giftcards/amounts")
    Observable<com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse> createCustomGiftCardAmount(@Path("centerId") String centerId,
                                                                                                            @Body java.util.Map<String, Object> body);

    @GET("api/v1/giftcards/occasions")
    Observable<com.cytevik.customer.models.giftcard.GetGiftCardOccasions> getGiftCardOccasions(@Query("search") String search);

    @POST("api/v1/giftcards/invoices")
    Observable<com.cytevik.customer.models.appointment.CheckoutResponseModel> createGiftCardInvoice(@Body com.cytevik.customer.models.giftcard.GiftCardInvoiceRequest request);

    @POST("api/v1/invoices/{invoiceId}/cancel")
    Observable<com.cytevik.customer.models.invoice.CancelInvoiceResponse> cancelGiftCardInvoice(@Path("invoiceId") String invoiceId);

    @POST("api/v1/invoices/{invoiceId}/giftcards/mail")
    Observable<com.cytevik.customer.models.giftcard.GiftCardSendMailResponse> sendGiftCardMail(@Path("invoiceId") String invoiceId);

    /** type 2: the cards the guest bought, 1: the cards sent to the guest, other: both. */
    @GET("api/v1/giftcards")
    Observable<com.cytevik.customer.models.giftcard.GiftCardResponse> getGuestGiftCards(@Query("type") int type);

    @GET("api/v1/appointments/{groupId}/feedback")
    Observable<com.cytevik.customer.models.feedback.FeedbackGetResponseNew> getFeedback(@Path("groupId") String appointmentGroupId);

    /** Answers true when the feedback was stored. */
    @POST("api/v1/appointments/{groupId}/feedback")
    Observable<Boolean> postFeedback(@Path("groupId") String appointmentGroupId,
                                     @Body com.cytevik.customer.models.feedback.FeedbackPostRequest request);

    @GET("api/v1/organization/feedback-settings")
    Observable<com.cytevik.customer.models.feedback.OrgFeedbackResponse> getOrgFeedbackSettings(@Query("organizationId") String organizationId);

    @GET("api/v1/centers/{centerId}/review-settings")
    Observable<com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse> getReviewSettings(@Path("centerId") String centerId);

    // --- calls of the account screens (add new methods directly above this line) ---

    /** Wait times of the queue centres near the user and the signed-in guest's own place; with
     *  slotBookings, the place and wait a party would have if it joined now (and the time its services can start). */
    @POST("api/v1/queue/wait-times")
    Observable<com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse> getQueueWaitTimes(
            @Body com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest request);

    /** Joins the centre's walk-in queue (a kiosk reservation) at the back, behind everyone already queued. */
    @POST("api/v1/queue/reserve")
    Observable<com.cytevik.customer.models.appointment.ReserveSlotResponse> reserveQueueSlot(
            @Body com.cytevik.customer.models.appointment.ReserveSlotRequest request);

    /** Keeps the queue place; every guest's services come back with their therapist. */
    @POST("api/v1/queue/confirm")
    Observable<com.cytevik.customer.models.appointment.ConfirmBookingResponse> confirmQueueBooking(
            @Body com.cytevik.customer.models.appointment.ConfirmBookingRequest request);

    /** The guest profiles of an e-mail or phone number, each followed by its companions. */
    @GET("api/v1/queue/guests")
    Observable<com.cytevik.customer.models.queue.guest.SearchGuestsResponse> searchQueueGuests(@Query("emailOrPhone") String emailOrPhone);

    /** Adds a companion (firstName, lastName, gender) to the signed-in guest; answers the guest's profiles. */
    @POST("api/v1/queue/guests")
    Observable<com.cytevik.customer.models.queue.guest.SearchGuestsResponse> addQueueGuest(@Body java.util.Map<String, Object> guest);

    /** Trades a verified one-time code for the chosen profile's access token. */
    @POST("api/v1/guests/token")
    Observable<com.cytevik.customer.models.queue.token.GetUserTokenResponse> getUserToken(
            @Body com.cytevik.customer.models.queue.token.GetUserTokenRequest request);

    /** The route between two "lat,lng" points from the directions service at url (AppConfig.mapApiUrl + "directions/json"). */
    @GET
    Observable<com.cytevik.customer.models.queue.direction.Direction> getDirections(@retrofit2.http.Url String url,
                                                                                  @Query("origin") String origin,
                                                                                  @Query("destination") String destination,
                                                                                  @Query("key") String key);

    /** The queue visit's invoice (or group invoice) with each guest's services. */
    @GET("api/v1/invoices/{invoiceId}")
    Observable<com.cytevik.customer.models.invoice.GetInvoiceResponse> getQueueInvoice(@Path("invoiceId") String invoiceId);

    // --- calls of the queue screens (add new methods directly above this line) ---

    /** One page of a centre's workshops whose name contains search (may be null). */
    @GET("api/v1/workshops")
    Call<com.cytevik.customer.fitnessmodule.ui.workshop.WorkshopPage> getWorkshops(@Query("centerId") String centerId,
                                                                                 @Query("search") String search,
                                                                                 @Query("page") int page);

    /** Registers the guest for a workshop (scheduleId: its first event), or puts them on its waitlist. */
    @POST("api/v1/workshops/{workshopId}/book")
    Call<ActionResult> bookWorkshop(@Path("workshopId") int workshopId, @Query("scheduleId") Integer scheduleId);

    /** The memberships and class packages that pay for a class (type 1, classId) or a workshop (type 3, its id). */
    @GET("api/v1/fitness/memberships")
    Observable<com.cytevik.customer.fitnessmodule.data.model.MembershipClassData> getFitnessMemberships(@Query("classId") int classId,
                                                                                                     @Query("type") int type);

    /** Opens an invoice for the membership; paying and closing it makes it the guest's. */
    @POST("api/v1/fitness/memberships/{id}/purchase")
    Observable<com.cytevik.customer.models.appointment.CheckoutResponseModel> purchaseFitnessMembership(@Path("id") int membershipId);

    /** Opens an invoice for the class package; paying and closing it makes it the guest's. */
    @POST("api/v1/fitness/packages/{id}/purchase")
    Observable<com.cytevik.customer.models.appointment.CheckoutResponseModel> purchaseFitnessPackage(@Path("id") int packageId);

    /** The classes of a centre starting between two times ("yyyy-MM-dd'T'HH:mm:ss"). */
    @GET("api/v1/classes/sessions")
    Observable<com.cytevik.customer.fitnessmodule.data.classes.ClassScheduleResult> getClassSchedule(@Query("centerId") String centerId,
                                                                                                    @Query("startTime") String startTime,
                                                                                                    @Query("endTime") String endTime);

    /** Books the class for the signed-in guest, or waitlists it when it is full. */
    @POST("api/v1/classes/sessions/{sessionId}/book")
    Observable<com.cytevik.customer.fitnessmodule.data.classes.ClassBookingResult> bookClass(@Path("sessionId") int sessionId);

    // --- calls of the fitness screens (add new methods directly above this line) ---
}
