/*
 * Stand-in for RxViewPager of rxbinding-support-v4 1.0.1. Maven Central serves that library, but it
 * is built against the pre-androidx support ViewPager; this one takes the androidx ViewPager the
 * app uses, with the library's behaviour.
 */
package com.jakewharton.rxbinding.support.v4.view;

import androidx.viewpager.widget.ViewPager;

import rx.Observable;
import rx.android.MainThreadSubscription;

public final class RxViewPager {

    private RxViewPager() {
    }

    /**
     * The pages selected on the pager: the current page at once on subscribe, then each newly
     * selected one. The pager is held until unsubscribed.
     */
    public static Observable<Integer> pageSelections(ViewPager view) {
        return Observable.unsafeCreate(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(position);
                    }
                }
            };
            view.addOnPageChangeListener(listener);
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.removeOnPageChangeListener(listener);
                }
            });
            subscriber.onNext(view.getCurrentItem());
        });
    }
}
