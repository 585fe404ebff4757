/*
 * Declares the booking endpoints as Retrofit calls, each mapped to one path under booking/. The
 * argument is sent as the body through @Body, or through the path and a header in updateBooking.
 * Each method yields a Call that sends nothing until it is executed or enqueued. Responses are
 * wrapped in WsResponse with the expected payload type; methods returning the raw WsResponse leave
 * the payload untyped. Some methods add a Connection: close header, which asks that the connection
 * be closed after the response instead of kept for reuse.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;
import com.valmelia.booking.lib.model.PickupEstimate;
import com.valmelia.booking.lib.model.ResponseTime;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.http.request.BookingVehicleInfoRequest;
import com.valmelia.booking.lib.network.http.request.CancelQuoteRequest;
import com.valmelia.booking.lib.network.http.request.CapacityManagementCheckRequest;
import com.valmelia.booking.lib.network.http.request.CheckBookingAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.CheckStopAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmBookingRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmQuoteRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmRequest;
import com.valmelia.booking.lib.network.http.request.FlightDatesRequest;
import com.valmelia.booking.lib.network.http.request.FlightDetailsReq;
import com.valmelia.booking.lib.network.http.request.FlightDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.request.GetResponseTimeRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.request.ReadyRequest;
import com.valmelia.booking.lib.network.http.request.ReceiptRequest;
import com.valmelia.booking.lib.network.http.request.ReferencesRequest;
import com.valmelia.booking.lib.network.http.request.RouteListRequest;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.request.SuggestedInfoRequest;
import com.valmelia.booking.lib.network.http.request.SurveyRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePickupTimeRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushNotificationStatusRequest;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.network.http.response.BookingVehicleInfoResponse;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.CapacityManagementCheckResponse;
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse;
import com.valmelia.booking.lib.network.http.response.FlightResponse;
import com.valmelia.booking.lib.network.http.response.FlightValidationRecord;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WsBooking {

    @POST("booking/checkBookingAvailability")
    @Headers("Connection: close")
    Call<WsResponse<CheckBookingAvailabilityResponse>> checkBookingAvailability(@Body CheckBookingAvailabilityRequest request);

    @POST("booking/getResponseTime")
    Call<WsResponse<ResponseTime>> getResponseTime(@Body GetResponseTimeRequest request);

    /**
     * Uses GetResponseTimeRequest as its body, the same request type getResponseTime sends, but
     * expects VehicleInfo back.
     */
    @POST("booking/loadVehicles")
    Call<WsResponse<VehicleInfo>> loadVehicles(@Body GetResponseTimeRequest getResponseTimeRequest);

    @POST("booking/ready")
    Call<WsResponse> ready(@Body ReadyRequest request);

    @POST("booking/resumeWait")
    Call<WsResponse> resumeWait(@Body IdRequest request);

    /**
     * The etag is sent as the If-None-Match header, so the server may answer 304 Not Modified when
     * the record is unchanged; the id fills the path, for example id 42 requests
     * booking/longRecord/42.
     */
    @GET("booking/longRecord/{id}")
    @Headers("Connection: close")
    Call<WsResponse<Booking>> updateBooking(@Header("If-None-Match") long etag, @Path("id") long id);

    @POST("booking/update")
    Call<WsResponse<Booking>> update(@Body Booking booking);

    /**
     * Sends the whole Booking as the cancellation body and expects a CancellationResultResponse
     * payload.
     */
    @POST("booking/cancel2")
    Call<WsResponse<CancellationResultResponse>> cancelBooking(@Body Booking request);

    @POST("booking/getBookingPhotos")
    @Headers("Connection: close")
    Call<WsResponse<BookingPhotosResponse>> getBookingPhotos(@Body IdRequest request);

    @POST("booking/getBookingRoute")
    @Headers("Connection: close")
    Call<WsResponse<RoutePointRecord>> getBookingRoute(@Body IdRequest request);

    /**
     * The raw WsResponse means only the response wrapper is read; no payload type is bound.
     */
    @POST("booking/updatePickupTime")
    Call<WsResponse> updatePickupTime(@Body UpdatePickupTimeRequest request);

    /**
     * Takes a RouteListRequest but returns RoutePointRecord, the same payload type as
     * getBookingRoute.
     */
    @POST("booking/findRoute2")
    @Headers("Connection: close")
    Call<WsResponse<RoutePointRecord>> findRoute(@Body RouteListRequest routeRequest);

    @POST("booking/validateFlightDate")
    Call<WsResponse<FlightValidationRecord>> validateFlightDate(@Body FlightDetailsValidationRequest request);

    @POST("booking/getFlightNearestDatesWithDepartureAirportList")
    Call<WsResponse<FlightDatesResponse>> getFlightDates(@Body FlightDatesRequest request);

    @POST("booking/flightDetails")
    Call<WsResponse<FlightResponse>> flightDetails(@Body FlightDetailsReq request);

    @POST("booking/getSuggestedInfo")
    Call<WsResponse<PickupEstimate>> getSuggestedInfo(@Body SuggestedInfoRequest suggestedInfoRequest);

    /**
     * Takes a ConfirmBookingRequest, while the variant below takes the simpler ConfirmRequest;
     * both return the updated Booking.
     */
    @POST("booking/confirmCompletion")
    Call<WsResponse<Booking>> confirmCompletion(@Body ConfirmBookingRequest request);

    @POST("booking/confirmCompletionWithDefaultGrats")
    Call<WsResponse<Booking>> confirmCompletionWithDefaultGrats(@Body ConfirmRequest request);

    /**
     * A payload typed as Object is not mapped to any model class.
     */
    @POST("booking/cancelQuote")
    Call<WsResponse<Object>> cancelQuote(@Body CancelQuoteRequest request);

    @POST("booking/confirmQuote")
    Call<WsResponse<Object>> confirmQuote(@Body ConfirmQuoteRequest request);

    @POST("booking/checkDropAvailability")
    Call<WsResponse<CheckDropAvailabilityResponse>> checkDropAvailability(@Body CheckStopAvailabilityRequest request);

    @POST("booking/cmCheck")
    Call<WsResponse<CapacityManagementCheckResponse>> checkCapacityManagement(@Body CapacityManagementCheckRequest request);

    /**
     * Takes and returns a Booking, so the priced result arrives as a full booking record.
     */
    @POST("booking/getPrice2")
    @Headers("Connection: close")
    Call<WsResponse<Booking>> getBookingPrice(@Body Booking booking);

    @POST("booking/getVehicleInfo")
    @Headers("Connection: close")
    Call<WsResponse<BookingVehicleInfoResponse>> getVehicleInfo(@Body BookingVehicleInfoRequest request);

    /**
     * Returns a ReferenceResponseResult built from the ReferencesRequest criteria.
     */
    @POST("booking/findReferences")
    Call<WsResponse<ReferenceResponseResult>> findReferences(@Body ReferencesRequest request);

    @POST("booking/receipt")
    Call<WsResponse> sendReceipt(@Body ReceiptRequest request);

    /**
     * Sends a SurveyRequest and reads back only the untyped wrapper.
     */
    @POST("booking/survey")
    Call<WsResponse> sendRating(@Body SurveyRequest surveyRequest);

    @POST("booking/updatePushNotificationStatus")
    @Headers("Connection: close")
    Call<WsResponse> updatePushNotificationStatus(@Body UpdatePushNotificationStatusRequest request);

}
