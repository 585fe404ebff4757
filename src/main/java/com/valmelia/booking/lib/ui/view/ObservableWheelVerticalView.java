/*
 * Bridges the wheel's change callback into an Rx stream. The constructor registers a listener that
 * pushes each new index into a PublishSubject, and getCurrentItemObservable exposes that subject
 * read-only.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.WheelVerticalView;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A vertical wheel that also publishes its current item whenever it changes.
 */
public class ObservableWheelVerticalView extends WheelVerticalView {

    private final PublishSubject<Integer> currentItems = PublishSubject.create();

    public ObservableWheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChangingListener((wheel, oldValue, newValue) -> currentItems.onNext(newValue));
    }

    /**
     * The index of each newly selected item, from the moment of subscription on.
     */
    public Observable<Integer> getCurrentItemObservable() {
        // asObservable hides the subject, so callers cannot push items into it themselves.
        return currentItems.asObservable();
    }
}
