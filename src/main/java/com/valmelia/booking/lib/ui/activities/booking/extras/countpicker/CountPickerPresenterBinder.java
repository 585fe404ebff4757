/*
 * Wires CountPickerFragment's single presenter field for Moxy. The one PresenterBinding in the
 * list supplies a CountPickerPresenter through providePresenter, and bind writes the chosen
 * instance into the fragment's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters CountPickerFragment holds and assigns them to its presenter fields.
 */
public class CountPickerPresenterBinder extends PresenterBinder<CountPickerFragment> {

    @Override
    public List<PresenterField<CountPickerFragment>> getPresenterFields() {
        List<PresenterField<CountPickerFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<CountPickerFragment> {
        public PresenterBinding() {
            // LOCAL keeps the presenter bound to this fragment instance rather than shared
            // globally, and "presenter" is the tag naming the field.
            super("presenter", PresenterType.LOCAL, null, CountPickerPresenter.class);
        }

        @Override
        public void bind(CountPickerFragment target, MvpPresenter presenter) {
            // The cast cannot fail for presenters this binding made, since providePresenter
            // returns only CountPickerPresenter.
            target.presenter = (CountPickerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CountPickerFragment target) {
            return new CountPickerPresenter();
        }
    }
}
