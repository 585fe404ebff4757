/*
 * Builds the presenter bindings that the com.arellomobile.mvp PresenterBinder supplies for
 * ProfileFragment. getPresenterFields returns a list of six PresenterField subclasses, one per
 * presenter. Each binding passes a tag, PresenterType.LOCAL, null and a presenter class to its
 * super constructor. Its providePresenter creates a new presenter, and its bind casts that
 * presenter and stores it in a field of the fragment. Several fragment fields are named after a
 * different presenter than the one they hold, so match them by the cast, not by the field name.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.main.UserDetailsPresenter;


import java.util.ArrayList;
import java.util.List;

public class BrowserPresenterBinder extends PresenterBinder<ProfileFragment> {
    @Override
    public List<PresenterField<ProfileFragment>> getPresenterFields() {
        // A new list is built on every call, so no two calls return the same list object.
        List<PresenterField<ProfileFragment>> allBindings = new ArrayList<>();

        // Bindings go into the list in this order, which is the order of the returned list and not
        // the order in which the inner classes are declared below.
        allBindings.add(new UserDetailsPresenterBinding());
        allBindings.add(new MethodOfPaymentSelectorPresenterBinding());
        allBindings.add(new ProfilePresenterBinding());
        allBindings.add(new FavouritesPresenterBinding());
        allBindings.add(new LoyaltyCardPresenterBinding());
        allBindings.add(new SecurityAddCreditCardPresenterBinding());

        return allBindings;
    }

    /**
     * The tag string names the presenter. bind casts to the class given to super, so a
     * presenter of another type fails there with a ClassCastException.
     */
    public class LoyaltyCardPresenterBinding extends PresenterField<ProfileFragment> {
        public LoyaltyCardPresenterBinding() {
            super("loyaltyCardPresenter", PresenterType.LOCAL, null, LoyaltyCardPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            // Assigns directly into the fragment's field, so that field must stay accessible from
            // this package.
            target.loyaltyCardPresenter = (LoyaltyCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            // A new presenter is made on each call; the delegated fragment argument is not used.
            return new LoyaltyCardPresenter();
        }
    }

    /**
     * Puts ProfilePresenter in the fragment's menuPresenter field, while the fragment's
     * profilePresenter field is filled by the payment methods binding.
     */
    public class ProfilePresenterBinding extends PresenterField<ProfileFragment> {
        public ProfilePresenterBinding() {
            super("profilePresenter", PresenterType.LOCAL, null, ProfilePresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            target.menuPresenter = (ProfilePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            return new ProfilePresenter();
        }
    }

    /**
     * The tag uses the spelling favouritesPresenter while the class is FavoritesPresenter; the
     * fragment holds it in addressPresenter.
     */
    public class FavouritesPresenterBinding extends PresenterField<ProfileFragment> {
        public FavouritesPresenterBinding() {
            super("favouritesPresenter", PresenterType.LOCAL, null, FavoritesPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            target.addressPresenter = (FavoritesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            return new FavoritesPresenter();
        }
    }

    /**
     * The fragment holds this PaymentMethodsPresenter in profilePresenter; the tag is not the
     * class name.
     */
    public class MethodOfPaymentSelectorPresenterBinding extends PresenterField<ProfileFragment> {
        public MethodOfPaymentSelectorPresenterBinding() {
            super("methodOfPaymentSelectorPresenter", PresenterType.LOCAL, null, PaymentMethodsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            target.profilePresenter = (PaymentMethodsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            return new PaymentMethodsPresenter();
        }
    }

    /**
     * The fragment keeps this UserDetailsPresenter in its accountHelper field.
     */
    public class UserDetailsPresenterBinding extends PresenterField<ProfileFragment> {
        public UserDetailsPresenterBinding() {
            // Every binding here passes null as the third super argument together with
            // PresenterType.LOCAL.
            super("userDetailsPresenter", PresenterType.LOCAL, null, UserDetailsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            target.accountHelper = (UserDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            return new UserDetailsPresenter();
        }
    }

    /**
     * As above, the tag is not the class name; the fragment holds this AddCreditCardPresenter2 in
     * contentPresenter.
     */
    public class SecurityAddCreditCardPresenterBinding extends PresenterField<ProfileFragment> {
        public SecurityAddCreditCardPresenterBinding() {
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter2.class);
        }

        @Override
        public void bind(ProfileFragment target, MvpPresenter presenter) {
            // The cast is to AddCreditCardPresenter2, the same class passed to super; changing one
            // without the other makes bind throw.
            target.contentPresenter = (AddCreditCardPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegated) {
            return new AddCreditCardPresenter2();
        }
    }
}
