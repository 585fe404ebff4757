/*
 * Tells the MVP framework how to fill the presenter field of PromoActivity. getPresenterFields
 * returns a single PresenterField, which creates a fresh PromoPresenter on demand and then assigns
 * it to the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the {@link PromoPresenter} of {@link PromoActivity}.
 */
public class PromoPresenterBinder extends PresenterBinder<PromoActivity> {

    public class PromoPresenterBinding extends PresenterField<PromoActivity> {

        public PromoPresenterBinding() {
            // The field is registered under the name presenter, with LOCAL type and no tag, and
            // the class argument tells the framework which presenter type to expect.
            super("presenter", PresenterType.LOCAL, null, PromoPresenter.class);
        }

        @Override
        public void bind(PromoActivity target, MvpPresenter presenter) {
            // The cast relies on the framework passing back the presenter that providePresenter
            // created.
            target.presenter = (PromoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PromoActivity target) {
            PromoPresenter presenter = new PromoPresenter();
            return presenter;
        }
    }


    @Override
    public List<PresenterField<PromoActivity>> getPresenterFields() {
        List<PresenterField<PromoActivity>> presenterBindings = new ArrayList<>();
        presenterBindings.add(new PromoPresenterBinding());
        return presenterBindings;
    }
}
