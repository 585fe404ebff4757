/*
 * Tells the MVP library which presenter the correction activity holds and how to make it: one
 * binding for the field named presenter, of LOCAL type with no tag, whose providePresenter builds
 * a new AddressCorrectionPresenter and whose bind writes it into the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class AddressCorrectionPresenterBinder extends PresenterBinder<AddressCorrectionActivity> {

    @Override
    public List<PresenterField<AddressCorrectionActivity>> getPresenterFields() {
        List<PresenterField<AddressCorrectionActivity>> list = new ArrayList<>();
        list.add(new CorrectionPresenterBinding());
        return list;
    }

    public class CorrectionPresenterBinding extends PresenterField<AddressCorrectionActivity> {
        public CorrectionPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, AddressCorrectionPresenter.class);
        }

        @Override
        public void bind(AddressCorrectionActivity fragment, MvpPresenter presenter) {
            // The cast is to AddressCorrectionPresenter, the class given to super, so the field
            // receives the concrete type.
            fragment.presenter = (AddressCorrectionPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressCorrectionActivity fragment) {
            return new AddressCorrectionPresenter();
        }
    }
}
