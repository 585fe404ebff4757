/*
 * Contract for filling in one found item; the pair lets a subscriber match each detail to its
 * item.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import rx.Observable;

/**
 * Looks up the details of a found item: emits the item given paired with the filled-in item.
 */
public interface SearchPlaceStrategy<I> {

    Observable<Pair<I, I>> get(I item);
}
