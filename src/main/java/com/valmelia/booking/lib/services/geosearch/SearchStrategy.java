/*
 * Generic search contract; pairing each result with its request lets a subscriber tell which
 * request produced it.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import rx.Observable;

/**
 * A search by request: emits the request paired with its result.
 */
public interface SearchStrategy<Q, R> {

    Observable<Pair<Q, R>> get(Q request);
}
