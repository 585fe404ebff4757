/*
 * Tells the MVP library which MainActivity fields hold presenters and how to create them.
 * getPresenterFields returns three descriptors, each giving a field name, the LOCAL presenter type
 * and a presenter class. For each descriptor, providePresenter makes a new instance and bind casts
 * it and stores it in the named MainActivity field. The name strings and the assignments must stay
 * in step with MainActivity's field names and types.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;


import java.util.ArrayList;
import java.util.List;

public class MainPresenterBinder extends PresenterBinder<MainActivity> {

    public MainPresenterBinder() {
    }

    @Override
    public List<PresenterField<MainActivity>> getPresenterFields() {
        // A new list is built on each call, in the order booking list, user details, drawer.
        List<PresenterField<MainActivity>> presenterBinds = new ArrayList<>();

        presenterBinds.add(new BookingListPresenterField());
        presenterBinds.add(new UserDetailsPresenterField());
        presenterBinds.add(new DrawerPresenterField());

        return presenterBinds;
    }

    public class BookingListPresenterField extends PresenterField<MainActivity> {
        public BookingListPresenterField() {
            super("bookingListPresenter", PresenterType.LOCAL, null, BookingListPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            target.bookingListPresenter = (BookingListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegateAdapter) {
            // Created with no arguments; MainActivity.initUI gives the drawer and user-details
            // presenters their dependencies after binding.
            return new BookingListPresenter();
        }
    }

    public class UserDetailsPresenterField extends PresenterField<MainActivity> {
        public UserDetailsPresenterField() {
            super("userDetailsPresenter", PresenterType.LOCAL, null, UserDetailsPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            target.userDetailsPresenter = (UserDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegateAdapter) {
            return new UserDetailsPresenter();
        }
    }

    public class DrawerPresenterField extends PresenterField<MainActivity> {
        public DrawerPresenterField() {
            // The field named drawerPresenter holds a MainPresenter, so the cast in bind must name
            // that class.
            super("drawerPresenter", PresenterType.LOCAL, null, MainPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            target.drawerPresenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegateAdapter) {
            return new MainPresenter();
        }
    }

}
