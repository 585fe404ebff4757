/*
 * Stand-in for the Places SDK's FindAutocompletePredictionsRequest.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;
    private final AutocompleteSessionToken sessionToken;
    private final LocationBias locationBias;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
        country = builder.country;
        sessionToken = builder.sessionToken;
        locationBias = builder.locationBias;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public LocationBias getLocationBias() {
        return locationBias;
    }

    public static final class Builder {
        private String query;
        private String country;
        private AutocompleteSessionToken sessionToken;
        private LocationBias locationBias;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
