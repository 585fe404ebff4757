/*
 * Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the stand-in
 * client finds nothing, so it keeps none of it.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

public final class FindAutocompletePredictionsRequest {

    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Each setter here drops its argument, unlike the SDK builder, which keeps it for the
         * request's getters.
         */
        public Builder setQuery(String query) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public Builder setLocationBias(LocationBias locationBias) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest();
        }
    }
}
