/*
 * Wraps the Google Places client in RxJava observables for three lookups: autocomplete search, the
 * device's current place, and the coordinates of one place by ID. Autocomplete predictions carry
 * no coordinates, so get(SearchPlaceRequest) sends each prediction through get(GooglePlace) to
 * fetch them before collecting the list. One client and one session token, both made in the
 * constructor, are shared by every autocomplete and fetch call for the object's lifetime. Each
 * observable fails with a timeout after 30 seconds.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.model.GooglePlace;

import javax.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;

@Singleton
public class GooglePlacesManager {

    private static final int TIMEOUT_IN_SEC = 30;

    /**
     * Half-width in degrees of the square location bias built in get(SearchPlaceRequest).
     */
    private static final double BOUNDS_RADIUS = 0.003;

    private PlacesClient placesClient;
    private final AutocompleteSessionToken token;

    /**
     * Fields requested by nearbySearch and by the detail fetch; from the fetch response only the
     * coordinates are read.
     */
    private List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG,
            Place.Field.ADDRESS, Place.Field.NAME);

    @Inject
    public GooglePlacesManager(Context context) {
        // Places is initialised with the API key before createClient is called; initialisation
        // uses the application context.
        Places.initialize(context.getApplicationContext(), AppConfig.getInstance().getGoogleApiKey());
        placesClient = Places.createClient(context);
        token = AutocompleteSessionToken.newInstance();
    }

    public Observable<Pair<SearchPlaceRequest, List<com.valmelia.booking.lib.model.Place>>> get(SearchPlaceRequest searchAddress) {
        // The chain turns predictions into one GooglePlace each, fetches details for each place,
        // then emits one list paired with the request. Because flatMap merges fetches as they
        // finish, the list order can differ from the prediction order. A single failed fetch fails
        // the whole search, and an empty prediction list yields an empty list. The 30-second
        // timeout covers the entire chain.
        return Observable.<List<AutocompletePrediction>>create(subscriber -> {
            // Use the builder to create a FindAutocompletePredictionsRequest.
            FindAutocompletePredictionsRequest.Builder request = FindAutocompletePredictionsRequest.builder()
                    .setCountry(AppConfig.getInstance().getCountry())
                    .setSessionToken(token)
                    .setQuery(searchAddress.getQuery());
            // The bias applies only when both coordinates are present. For latitude 48.0 and
            // longitude 2.0, the rectangle runs from 47.997, 1.997 to 48.003, 2.003.
            if (searchAddress.getLatitude() != null && searchAddress.getLongitude() != null) {
                request.setLocationBias(RectangularBounds.newInstance(
                        new LatLng(searchAddress.getLatitude() - BOUNDS_RADIUS, searchAddress.getLongitude() - BOUNDS_RADIUS),
                        new LatLng(searchAddress.getLatitude() + BOUNDS_RADIUS, searchAddress.getLongitude() + BOUNDS_RADIUS)));
            }

            FindAutocompletePredictionsRequest findAutocompletePredictionsRequest = request.build();
            // The task callbacks turn the whole prediction list into one emission followed by
            // completion, or into an error carrying the client's own exception.
            placesClient.findAutocompletePredictions(findAutocompletePredictionsRequest)
                    .addOnSuccessListener(response -> {
                        subscriber.onNext(response.getAutocompletePredictions());
                        subscriber.onCompleted();
                    })
                    .addOnFailureListener(exception -> {
                        subscriber.onError(exception);
                    });
        }, Emitter.BackpressureMode.LATEST)
                .flatMapIterable(list -> list)
                .map(autocompletePrediction -> {
                    GooglePlace place = new GooglePlace();
                    place.setId(autocompletePrediction.getPlaceId());
                    // Title and description both get the full prediction text. The null argument
                    // applies no character style, and String.valueOf turns the CharSequence into a
                    // String.
                    place.setTitle(String.valueOf(autocompletePrediction.getFullText(null)));
                    place.setDescription(String.valueOf(autocompletePrediction.getFullText(null)));
                    return place;
                })
                .flatMap(this::get)
                .map(pair -> (com.valmelia.booking.lib.model.Place) pair.second)
                .toList()
                .map(list -> new Pair<SearchPlaceRequest, List<com.valmelia.booking.lib.model.Place>>(searchAddress, list))
                .timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }

    public Observable<List<com.valmelia.booking.lib.model.Place>> nearbySearch() {
        return Observable.<List<com.valmelia.booking.lib.model.Place>>create(subscriber -> {

            FindCurrentPlaceRequest currentPlaceRequest =
                    FindCurrentPlaceRequest.builder(placeFields).build();

            placesClient.findCurrentPlace(currentPlaceRequest)
                    .addOnSuccessListener(response -> {
                        // Each likelihood becomes a GooglePlace with the name as title, the
                        // address as description and the coordinates set. Places keep the order in
                        // which the response lists them.
                        List<com.valmelia.booking.lib.model.Place> places = new ArrayList<>(response.getPlaceLikelihoods().size());
                        for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
                            GooglePlace place = new GooglePlace();
                            Place googlePlace = placeLikelihood.getPlace();
                            place.setId(googlePlace.getId());
                            place.setDescription(String.valueOf(googlePlace.getAddress()));
                            place.setTitle(String.valueOf(googlePlace.getName()));
                            place.setLatitude(googlePlace.getLatLng().latitude);
                            place.setLongitude(googlePlace.getLatLng().longitude);
                            places.add(place);
                        }
                        subscriber.onNext(places);
                        subscriber.onCompleted();
                    })
                    .addOnFailureListener(e -> {
                        // The client's exception is replaced by a generic one, so callers only see
                        // "No results." whatever the cause.
                        Throwable throwable = new RuntimeException("No results.");
                        subscriber.onError(throwable);
                    });
        }, Emitter.BackpressureMode.LATEST).timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }


    public Observable<Pair<GooglePlace, GooglePlace>> get(GooglePlace placeHeader) {

        return Observable.<Pair<GooglePlace, GooglePlace>>create(subscriber -> {
            FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.builder(placeHeader.getId(), placeFields)
                    .setSessionToken(token).build();
            placesClient.fetchPlace(fetchPlaceRequest)
                    .addOnSuccessListener(resp -> {
                        // The result is a new GooglePlace built from the header, with only the
                        // coordinates added from the response. The pair puts the header object
                        // first so callers can match each result to its input.
                        GooglePlace result = new GooglePlace(placeHeader);
                        Place googlePlace = resp.getPlace();
                        result.setLatitude(googlePlace.getLatLng().latitude);
                        result.setLongitude(googlePlace.getLatLng().longitude);
                        subscriber.onNext(new Pair<>(placeHeader, result));
                        subscriber.onCompleted();
                    })
                    .addOnFailureListener(e -> {
                        // As in nearbySearch, any fetch failure surfaces as the same generic
                        // exception.
                        Throwable throwable = new RuntimeException("No results.");
                        subscriber.onError(throwable);
                    });
        }, Emitter.BackpressureMode.LATEST).timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }

}
