/*
 * An OkHttp interceptor that keeps the current token in a volatile field, so a token set on any
 * thread is seen by later requests. Calling setToken(null) stops adding the header.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access token the client was given (WsClient.setAccessToken) to every request as a
 * bearer authorization; without a token requests go out unchanged.
 */
public class TokenInterceptor implements Interceptor {

    private volatile String token;

    public TokenInterceptor(Context context) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Reading the field once makes the null check and the header use the same value, even if
        // setToken runs at the same moment.
        String currentToken = token;
        if (currentToken != null) {
            // header replaces any Authorization value the request already has, rather than adding
            // a second one.
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + currentToken)
                    .build();
        }
        return chain.proceed(request);
    }
}
