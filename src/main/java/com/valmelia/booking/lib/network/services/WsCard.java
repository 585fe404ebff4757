/*
 * Declares the stored-card endpoints under card/ for Retrofit. Each is a POST with its argument as
 * the body and returns a Call wrapping a WsResponse.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.network.VoidRequest;
import com.valmelia.booking.lib.network.http.request.AddCreditCardRequest;
import com.valmelia.booking.lib.network.http.request.IdListRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.payment.model.VoidResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsCard {

	@POST("card/setDefaultCreditCard")
	Call<WsResponse> setDefaultCreditCard(@Body IdRequest request);

    @POST("card/add")
    Call<WsResponse<CreditCard>> addCreditCard(@Body AddCreditCardRequest request);
    
    /**
     * Takes an IdListRequest, so several cards can be named in one call.
     */
    @POST("card/delete")
    Call<WsResponse> deleteCreditCard(@Body IdListRequest request);

    /**
     * VoidResponse comes from the payment model package rather than lib.model.
     */
    @POST("card/voidReceipt")
    Call<WsResponse<VoidResponse>> voidReceipt(@Body VoidRequest voidRequest);

}
