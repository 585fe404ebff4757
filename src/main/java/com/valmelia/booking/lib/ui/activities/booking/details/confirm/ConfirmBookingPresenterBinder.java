/*
 * Describes to the MVP library the four presenters ConfirmBookingFragment holds.
 * getPresenterFields returns one descriptor per presenter. Each descriptor gives a tag and a
 * declared class, creates a new instance in providePresenter, and assigns that instance to a
 * fragment field in bind. All four use PresenterType.LOCAL.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsScreenPresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfirmBookingPresenterBinder extends PresenterBinder<ConfirmBookingFragment> {

    @Override
    public List<PresenterField<ConfirmBookingFragment>> getPresenterFields() {
        // A new list of four new descriptors is built on each call.
        ArrayList<PresenterField<ConfirmBookingFragment>> fields = new ArrayList<>();
        fields.add(new DetailsPresenterField());
        fields.add(new PricePresenterField());
        fields.add(new ConfirmPresenterField());
        fields.add(new SecurityPresenterField());
        return fields;
    }

    public class DetailsPresenterField extends PresenterField<ConfirmBookingFragment> {

        public DetailsPresenterField() {
            // The declared class is BookingDetailsPresenter, but providePresenter builds a
            // BookingDetailsScreenPresenter, which bind casts back; this works only while the
            // screen presenter is a subtype.
            super("bookingDetailsPresenter", PresenterType.LOCAL, null, BookingDetailsPresenter.class);
        }

        @Override
        public void bind(ConfirmBookingFragment target, MvpPresenter presenter) {
            // Any presenter handed in that is not of the expected type fails this cast with
            // ClassCastException; the same holds in the other fields.
            target.detailsPresenter = (BookingDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmBookingFragment delegate) {
            return new BookingDetailsScreenPresenter();
        }
    }

    public class PricePresenterField extends PresenterField<ConfirmBookingFragment> {

        public PricePresenterField() {
            super("getPricePresenter", PresenterType.LOCAL, null, PricePresenter.class);
        }

        @Override
        public void bind(ConfirmBookingFragment target, MvpPresenter presenter) {
            // The PricePresenter goes into the fragment field named stepsPresenter.
            target.stepsPresenter = (PricePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmBookingFragment delegate) {
            return new PricePresenter();
        }
    }

    public class ConfirmPresenterField extends PresenterField<ConfirmBookingFragment> {

        public ConfirmPresenterField() {
            super("confirmBookingPresenter", PresenterType.LOCAL, null, ConfirmBookingPresenter.class);
        }

        @Override
        public void bind(ConfirmBookingFragment target, MvpPresenter presenter) {
            target.presenter = (ConfirmBookingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmBookingFragment delegate) {
            return new ConfirmBookingPresenter();
        }
    }

    public class SecurityPresenterField extends PresenterField<ConfirmBookingFragment> {

        public SecurityPresenterField() {
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter2.class);
        }

        @Override
        public void bind(ConfirmBookingFragment target, MvpPresenter presenter) {
            // The AddCreditCardPresenter2 instance goes into the fragment field named tracker.
            target.tracker = (AddCreditCardPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmBookingFragment delegate) {
            return new AddCreditCardPresenter2();
        }
    }
}
