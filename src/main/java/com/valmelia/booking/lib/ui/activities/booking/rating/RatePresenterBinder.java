/*
 * Tells the MVP library how to create the two presenters of RateActivity and where to put them.
 * getPresenterFields lists one field for each. providePresenter builds a presenter with its
 * no-argument constructor, and bind stores it in the matching activity field, so init still has to
 * be called on it.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpPresenter;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class RatePresenterBinder extends PresenterBinder<RateActivity> {
  @Override
  public List<PresenterField<RateActivity>> getPresenterFields() {
    List<PresenterField<RateActivity>> presenters = new ArrayList<>();
    presenters.add(new RateBookingPresenterField());
    presenters.add(new DriverPhotoPresenterField());
    return presenters;
  }

  public class DriverPhotoPresenterField extends PresenterField<RateActivity> {
    public DriverPhotoPresenterField() {
      // Registered as a LOCAL presenter with a null tag; bind casts the given presenter and stores
      // it in ratingHelper.
      super("driverPhotoPresenter", PresenterType.LOCAL, null, DriverPhotoPresenter.class);
    }

    @Override
    public void bind(RateActivity activity, MvpPresenter presenter) {
      activity.ratingHelper = (DriverPhotoPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(RateActivity activity) {
      return new DriverPhotoPresenter();
    }
  }

  public class RateBookingPresenterField extends PresenterField<RateActivity> {
    public RateBookingPresenterField() {
      // Same setup, stored in ratingPresenter.
      super("rateBookingPresenter", PresenterType.LOCAL, null, RateBookingPresenter.class);
    }

    @Override
    public void bind(RateActivity activity, MvpPresenter presenter) {
      activity.ratingPresenter = (RateBookingPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(RateActivity activity) {
      return new RateBookingPresenter();
    }
  }
}
