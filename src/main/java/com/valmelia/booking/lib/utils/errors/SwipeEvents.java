/*
 * Turns a SwipeLayout's listener into an Observable<Void>. Subscribing installs a listener that
 * emits when the clamp is reached, and unsubscribing sets the listener to null.
 */
package com.valmelia.booking.lib.utils.errors;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Rx events of a SwipeLayout.
 */
public final class SwipeEvents {

    private SwipeEvents() {
    }

    /**
     * Emits each time the layout is swiped all the way open to either side. It takes the layout's
     * one swipe listener while subscribed.
     */
    public static Observable<Void> swipes(SwipeLayout swipeLayout) {
        return Observable.create(subscriber -> {
            swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout layout, boolean moveToRight) {
                }

                @Override
                public void onSwipeClampReached(SwipeLayout layout, boolean moveToRight) {
                    if (!subscriber.isUnsubscribed()) {
                        // A Void stream carries only null, so subscribers react to the event
                        // itself, not to its value.
                        subscriber.onNext(null);
                    }
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight) {
                }

                @Override
                public void onRightStickyEdge(SwipeLayout layout, boolean moveToRight) {
                }
            });
            // A later subscription replaces this listener. The earlier subscriber then gets
            // nothing more while still subscribed, and clearing on unsubscribe also removes
            // whichever listener is set at that time.
            subscriber.add(Subscriptions.create(() -> swipeLayout.setOnSwipeListener(null)));
        });
    }
}
