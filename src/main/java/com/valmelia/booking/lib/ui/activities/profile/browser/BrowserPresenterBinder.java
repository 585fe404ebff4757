package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.main.UserDetailsPresenter;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one binding per presenter field of ProfileFragment. Each binding names the field,
 * builds the presenter and assigns it to the fragment.
 */
public class BrowserPresenterBinder extends h<ProfileFragment> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<ProfileFragment>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.a<ProfileFragment>> allBindings = new ArrayList<>();

        allBindings.add(new UserDetailsPresenterBinding());
        allBindings.add(new MethodOfPaymentSelectorPresenterBinding());
        allBindings.add(new ProfilePresenterBinding());
        allBindings.add(new FavouritesPresenterBinding());
        allBindings.add(new LoyaltyCardPresenterBinding());
        allBindings.add(new SecurityAddCreditCardPresenterBinding());

        return allBindings;
    }

    /**
     * The tag string equals the target field name. bind casts to the class given to super, so a
     * presenter of another type fails there with a ClassCastException.
     */
    public class LoyaltyCardPresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public LoyaltyCardPresenterBinding() {
            super("loyaltyCardPresenter", PresenterType.LOCAL, null, LoyaltyCardPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.loyaltyCardPresenter = (LoyaltyCardPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new LoyaltyCardPresenter();
        }
    }

    public class ProfilePresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public ProfilePresenterBinding() {
            super("profilePresenter", PresenterType.LOCAL, null, ProfilePresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.profilePresenter = (ProfilePresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new ProfilePresenter();
        }
    }

    /**
     * Tag and field use the spelling favouritesPresenter while the class is FavoritesPresenter.
     * The tag follows the field, not the class.
     */
    public class FavouritesPresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public FavouritesPresenterBinding() {
            super("favouritesPresenter", PresenterType.LOCAL, null, FavoritesPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.favouritesPresenter = (FavoritesPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new FavoritesPresenter();
        }
    }

    /**
     * This field holds a PaymentMethodsPresenter, and its tag is the field name, not the class
     * name.
     */
    public class MethodOfPaymentSelectorPresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public MethodOfPaymentSelectorPresenterBinding() {
            super("methodOfPaymentSelectorPresenter", PresenterType.LOCAL, null, PaymentMethodsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.methodOfPaymentSelectorPresenter = (PaymentMethodsPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new PaymentMethodsPresenter();
        }
    }

    public class UserDetailsPresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public UserDetailsPresenterBinding() {
            super("userDetailsPresenter", PresenterType.LOCAL, null, UserDetailsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.userDetailsPresenter = (UserDetailsPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new UserDetailsPresenter();
        }
    }

    /**
     * As above, the tag is the field name; securityAddCreditCardPresenter holds an
     * AddCreditCardPresenter2.
     */
    public class SecurityAddCreditCardPresenterBinding extends com.arellomobile.mvp.presenter.a<ProfileFragment> {
        public SecurityAddCreditCardPresenterBinding() {
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter2.class);
        }

        @Override
        public void bind(ProfileFragment target, d_2 presenter) {
            target.securityAddCreditCardPresenter = (AddCreditCardPresenter2) presenter;
        }

        @Override
        public d_2<?> providePresenter(ProfileFragment delegated) {
            return new AddCreditCardPresenter2();
        }
    }
}
