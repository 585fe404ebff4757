/*
 * Tells Moxy how to give PickupTimeFragment its presenter. The single binding describes the field
 * named presenter as a local presenter of type PickupTimePresenter, creates a new instance when
 * asked, and assigns it into the fragment's field.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PickupTimePresenterBinder extends PresenterBinder<PickupTimeFragment> {

    public class PresenterFieldBinding extends PresenterField<PickupTimeFragment> {
        public PresenterFieldBinding() {
            super("presenter", PresenterType.LOCAL, null, PickupTimePresenter.class);
        }

        @Override
        public void bind(PickupTimeFragment target, MvpPresenter presenter) {
            // The cast matches the type that providePresenter creates.
            target.presenter = (PickupTimePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupTimeFragment target) {
            return new PickupTimePresenter();
        }

    }

    @Override
    public List<PresenterField<PickupTimeFragment>> getPresenterFields() {
        // A new list holding the one binding is built on each call.
        List<PresenterField<PickupTimeFragment>> fields = new ArrayList<>();
        fields.add(new PresenterFieldBinding());
        return fields;
    }
}
