/*
 * Moxy's delegate for WelcomeActivity reads the single field returned here. It creates a
 * WelcomePresenter through providePresenter when the tag has none, then assigns it through bind.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of WelcomeActivity; it holds exactly one, for presenter.
 */
public class WelcomePresenterBinder extends PresenterBinder<WelcomeActivity> {

    @Override
    public List<PresenterField<WelcomeActivity>> getPresenterFields() {
        List<PresenterField<WelcomeActivity>> list = new ArrayList<>();
        list.add(new WelcomePresenterField());
        return list;
    }

    public class WelcomePresenterField extends PresenterField<WelcomeActivity> {
        public WelcomePresenterField() {
            // LOCAL type under tag "presenter": the presenter is kept by the activity's own
            // delegate and is not shared with another view.
            super("presenter", PresenterType.LOCAL, null, WelcomePresenter.class);
        }

        @Override
        public void bind(WelcomeActivity target, MvpPresenter presenter) {
            // The cast is sound because providePresenter returns WelcomePresenter.
            target.presenter = (WelcomePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WelcomeActivity target) {
            return new WelcomePresenter();
        }
    }
}
