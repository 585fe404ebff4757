/*
 * Declares the address endpoints for Retrofit. Each method sends its argument as the POST body and
 * returns a Call whose payload type is the WsResponse type argument.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.network.http.request.AddressRequest;
import com.valmelia.booking.lib.network.http.request.AddressesForLocationRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsAddresses {

    @POST("addresses/delete1")
    Call<WsResponse> deleteAddress(@Body Address address);

    @POST("addresses/update")
    Call<WsResponse<String>> updateAddresses(@Body Address address);

    @POST("addresses/getAddressesForLocation")
    Call<WsResponse<Address>> findAddressesByPoint(@Body AddressesForLocationRequest request);

    @POST("addresses/searchlistWithCorrection")
    Call<WsResponse<QueryCorrectionAddress>> searchListWithCorrection(@Body AddressRequest request);

}
