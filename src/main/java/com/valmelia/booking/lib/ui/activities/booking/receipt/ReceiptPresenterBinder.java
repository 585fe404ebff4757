/*
 * Moxy calls this to find ReceiptFragment's presenter field, create a ReceiptPresenter for it and
 * assign it.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of ReceiptFragment; it holds exactly one, for presenter.
 */
public class ReceiptPresenterBinder extends PresenterBinder<ReceiptFragment> {

    @Override
    public List<PresenterField<ReceiptFragment>> getPresenterFields() {
        List<PresenterField<ReceiptFragment>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<ReceiptFragment> {
        public PresenterBinding() {
            // LOCAL scope under the tag "presenter", with no custom id.
            super("presenter", PresenterType.LOCAL, null, ReceiptPresenter.class);
        }

        @Override
        public void bind(ReceiptFragment target, MvpPresenter presenter) {
            // Writes the fragment's field directly, which is why the field cannot be private; the
            // cast works because providePresenter always makes a ReceiptPresenter.
            target.presenter = (ReceiptPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReceiptFragment target) {
            // The target fragment is not used here.
            return new ReceiptPresenter();
        }
    }
}
