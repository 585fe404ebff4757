/*
 * Stand-in for MapObservableProvider of the RxGoogleMaps library (RxJava 1 line), which Maven
 * Central does not serve; kept under the package the app imports. It turns a SupportMapFragment's
 * map-ready callback and the map's camera-idle listener into observables.
 */
package maps.reactive.provider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import rx.Observable;

public class MapObservableProvider {

    private final Observable<GoogleMap> mapReadyObservable;

    public MapObservableProvider(SupportMapFragment mapFragment) {
        mapReadyObservable = Observable.<GoogleMap>unsafeCreate(subscriber -> mapFragment.getMapAsync(googleMap -> {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(googleMap);
                subscriber.onCompleted();
            }
        })).cache();
    }

    /** Emits the map once it is ready, to every subscriber. */
    public Observable<GoogleMap> getMapReadyObservable() {
        return mapReadyObservable;
    }

    /**
     * Emits each time the camera comes to rest. The map has one idle listener: the latest
     * subscription holds it.
     */
    public Observable<Void> getCameraIdleObservable() {
        return mapReadyObservable.flatMap(googleMap -> Observable.<Void>unsafeCreate(subscriber -> {
            googleMap.setOnCameraIdleListener(() -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            });
        }));
    }
}
