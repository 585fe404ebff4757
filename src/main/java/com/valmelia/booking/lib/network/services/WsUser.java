/*
 * Declares the account and session endpoints, spread over the everything/, user/, auth/ and
 * contact/ paths. Each is a POST returning a Call wrapping a WsResponse. Registration, password
 * and validation work is spread over separate calls, each taking its own request type. Any order
 * in which those calls must run is not enforced by this interface.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.network.http.request.AccountValidationRequest;
import com.valmelia.booking.lib.network.http.request.ChangePasswordRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.EmailValidationRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.network.http.request.PhoneValidationRequest;
import com.valmelia.booking.lib.network.http.request.PrivateRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RemindPasswordRequest;
import com.valmelia.booking.lib.network.http.request.ResetPasswordRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushTokenRequest;
import com.valmelia.booking.lib.network.http.request.UserDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.response.ShortAccountRecord;
import com.valmelia.booking.lib.network.http.response.UserRegistrationResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsUser {
	
	/**
	 * Returns the whole AccountData in one call, built from an EverythingRequest.
	 */
	@POST("everything/get")
	Call<WsResponse<AccountData>> getEverything(@Body EverythingRequest request);

    /**
     * The method named register maps to the prepareForRegistration path and returns a
     * UserRegistrationResponse.
     */
    @POST("user/prepareForRegistration")
    Call<WsResponse<UserRegistrationResponse>> register(@Body RegistrationRequest request);

    /**
     * Posts LoginDetails to auth/login and reads back only the untyped wrapper.
     */
    @POST("auth/login")
    Call<WsResponse> restoreSession(@Body LoginDetails request);

    /**
     * The body is a raw Map, so whatever key-value pairs the caller adds are serialized as they
     * stand, with no compile-time check of keys or types.
     */
    @POST("auth/logout")
    Call<WsResponse> logout(@Body Map request);

    @POST("user/prepareForPrivateUserRegistration")
    Call<WsResponse<UserRegistrationResponse>> prepareForPrivateUserRegistration(@Body PrivateRegistrationRequest request);
    
    @POST("user/confirmPrivateUserRegistration")
    Call<WsResponse> confirmRegistration(@Body ConfirmPersonalRegistrationRequest request);

    @POST("user/prepareForRemindPassword")
    Call<WsResponse> remind(@Body RemindPasswordRequest request);

    /**
     * Shares RemindPasswordRequest with remind but posts it to the SMS path.
     */
    @POST("user/remindPasswordViaSms")
    Call<WsResponse> remindPasswordViaSms(@Body RemindPasswordRequest request);

    @POST("user/resetPassword")
    Call<WsResponse> resetPassword(@Body ResetPasswordRequest request);

    @POST("user/changePassword")
    Call<WsResponse> changePassword(@Body ChangePasswordRequest request);

    /**
     * Sends a Customer to contact/update, outside the user/ prefix.
     */
    @POST("contact/update")
    Call<WsResponse> updateContact(@Body Customer customer);

    /**
     * Only account validation returns a payload, a ShortAccountRecord; the email, phone and
     * user-data checks below return the untyped wrapper.
     */
    @POST("user/validateAccountForRegistration")
    Call<WsResponse<ShortAccountRecord>> validateAccount(@Body AccountValidationRequest request);

    @POST("user/validateEmailForRegistration")
    Call<WsResponse> validateEmail(@Body EmailValidationRequest request);

    @POST("user/validatePhoneForRegistration")
    Call<WsResponse> validatePhone(@Body PhoneValidationRequest request);

    @POST("user/validateUserData")
    Call<WsResponse> validateUserData(@Body UserDetailsValidationRequest request);
    
	@POST("user/updatePushToken")
	Call<WsResponse> updatePushToken(@Body UpdatePushTokenRequest request);
	
    @POST("user/generate")
    Call<WsResponse<LoginDetails>> generate();
}
