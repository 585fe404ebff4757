/*
 * Moxy binder that tells the activity's MvpDelegate which presenter fields
 * PushSwitchAccountActivity has, how to create the presenter and how to inject it. The single
 * LOCAL binding, tagged "pushSwitchAccountPresenter", builds a fresh PushSwitchAccountPresenter in
 * providePresenter. bind then writes that presenter into the activity's package-private presenter
 * field.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.MvpPresenter;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PushSwitchAccountPresenterFactory extends PresenterBinder<PushSwitchAccountActivity> {
    @Override
    public List<PresenterField<PushSwitchAccountActivity>> getPresenterFields() {
        List<PresenterField<PushSwitchAccountActivity>> bindings = new ArrayList<>(1);
        bindings.add(new PushSwitchAccountPresenterBinding());
        return bindings;
    }

    public class PushSwitchAccountPresenterBinding extends PresenterField<PushSwitchAccountActivity> {
        public PushSwitchAccountPresenterBinding() {
            super("pushSwitchAccountPresenter", PresenterType.LOCAL, null, PushSwitchAccountPresenter.class);
        }

        @Override
        public void bind(PushSwitchAccountActivity target, MvpPresenter presenter) {
            // Direct field assignment is why the activity's presenter field cannot be private.
            target.presenter = (PushSwitchAccountPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PushSwitchAccountActivity delegate) {
            return new PushSwitchAccountPresenter();
        }
    }
}
