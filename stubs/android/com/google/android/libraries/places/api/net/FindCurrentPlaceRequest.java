/*
 * Stand-in for the Places SDK's FindCurrentPlaceRequest: the stand-in
 * client finds nothing, so it keeps none of it.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {

    private FindCurrentPlaceRequest() {
    }

    public static Builder builder(List<Place.Field> placeFields) {
        return new Builder();
    }

    public static final class Builder {
        public FindCurrentPlaceRequest build() {
            return new FindCurrentPlaceRequest();
        }
    }
}
