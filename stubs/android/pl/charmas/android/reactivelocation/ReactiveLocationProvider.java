/*
 * Stand-in for ReactiveLocationProvider of android-reactive-location (pl.charmas.android, RxJava 1
 * line), which Maven Central does not serve. Like the library, it wraps the fused location API of
 * Play services, here the stand-in one that answers from the device's LocationManager.
 */
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Emits the last known location, if there is one, and completes.
     */
    public Observable<Location> getLastKnownLocation() {
        return Observable.create((Subscriber<? super Location> subscriber) -> {
            GoogleApiClient client = connectedClient(subscriber, connectedClient -> {
                Location location = LocationServices.FusedLocationApi.getLastLocation(connectedClient);
                if (location != null) {
                    subscriber.onNext(location);
                }
                subscriber.onCompleted();
            });
            subscriber.add(Subscriptions.create(client::disconnect));
        });
    }

    /**
     * Emits the locations of the request until unsubscribed.
     */
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create((Subscriber<? super Location> subscriber) -> {
            LocationListener listener = subscriber::onNext;
            GoogleApiClient client = connectedClient(subscriber, connectedClient ->
                    LocationServices.FusedLocationApi.requestLocationUpdates(connectedClient, request, listener,
                            Looper.getMainLooper()));
            subscriber.add(Subscriptions.create(() -> {
                if (client.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
                }
                client.disconnect();
            }));
        });
    }

    private interface OnConnected {
        void call(GoogleApiClient client);
    }

    private GoogleApiClient connectedClient(Subscriber<?> subscriber, OnConnected onConnected) {
        GoogleApiClient[] holder = new GoogleApiClient[1];
        holder[0] = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            onConnected.call(holder[0]);
                        } catch (SecurityException e) {
                            subscriber.onError(e);
                        }
                    }

                    // A suspended connection is ignored here, leaving the subscriber waiting; the
                    // library passes it to the subscriber as an error.
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(result ->
                        subscriber.onError(new IllegalStateException("Location services unavailable: " + result)))
                .build();
        holder[0].connect();
        return holder[0];
    }
}
