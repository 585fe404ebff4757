/*
 * Moxy calls getPresenterFields to learn how to fill DeepLinkRouterActivity.presenter.
 * providePresenter builds a DeepLinkPresenter when none is stored, and bind then writes it into
 * that field, so the field must be reachable from this package.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of DeepLinkRouterActivity; it holds exactly one, for presenter.
 */
public class DeepLinkPresenterBinder extends PresenterBinder<DeepLinkRouterActivity> {

    @Override
    public List<PresenterField<DeepLinkRouterActivity>> getPresenterFields() {
        List<PresenterField<DeepLinkRouterActivity>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<DeepLinkRouterActivity> {
        public PresenterBinding() {
            // LOCAL ties the presenter to this activity's delegate rather than a global store; the
            // class named here must match the cast in bind.
            super("presenter", PresenterType.LOCAL, null, DeepLinkPresenter.class);
        }

        @Override
        public void bind(DeepLinkRouterActivity target, MvpPresenter presenter) {
            target.presenter = (DeepLinkPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DeepLinkRouterActivity target) {
            // target is not read; each call builds a fresh presenter.
            return new DeepLinkPresenter();
        }
    }
}
