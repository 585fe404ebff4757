/*
 * Records every RatingView call as a ViewCommand and forwards it to the attached views, so the MVP
 * library can keep the calls for views that attach later. Each command class stores the call's
 * arguments under a tag with AddToEndStrategy, and its apply repeats the call on a single view.
 * The overrides cover the RatingView methods and also showError, showProgress and hideProgress,
 * which RatingView gets through BaseView.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.RatingQuestionType;

import java.util.List;

public class RatingViewState extends MvpViewState<RatingView> implements RatingView {

  /**
   * Stores the requested Submit visibility; apply sets it on one view.
   */
  public class SetButtonSubmitVisibilityCommand extends ViewCommand<RatingView> {
    public final boolean visible;

    SetButtonSubmitVisibilityCommand(boolean visible) {
      super("setButtonSubmitVisibility", AddToEndStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(RatingView view) {
      view.setButtonSubmitVisibility(visible);
    }
  }

  /**
   * Has no arguments; its tag is ratingSent, and apply tells one view that the rating was sent.
   */
  public class RatingSentCommand extends ViewCommand<RatingView> {
    RatingSentCommand() {
      super("ratingSent", AddToEndStrategy.class);
    }

    @Override
    public void apply(RatingView view) {
      view.onRatingSent();
    }
  }

  /**
   * Stores whether Next is enabled; the presenter sends it after loading questions, on paging and
   * on each rating.
   */
  public class SetButtonNextEnabledCommand extends ViewCommand<RatingView> {
    public final boolean enabled;

    SetButtonNextEnabledCommand(boolean enabled) {
      super("setButtonNextEnabled", AddToEndStrategy.class);
      this.enabled = enabled;
    }

    @Override
    public void apply(RatingView view) {
      view.setButtonNextEnabled(enabled);
    }
  }

  /**
   * Keeps the question list and the photo by reference, along with the driver name and vehicle
   * description, and passes all four to one view in the same order.
   */
  public class ShowRatingWithReasonsCommand extends ViewCommand<RatingView> {
    public final List<RatingQuestionType> questions;
    public final String driverName;
    public final String vehicleDescription;
    public final byte[] driverPhoto;

    ShowRatingWithReasonsCommand(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto) {
      super("showRatingWithReasons", AddToEndStrategy.class);
      this.questions = questions;
      this.driverName = driverName;
      this.vehicleDescription = vehicleDescription;
      this.driverPhoto = driverPhoto;
    }

    @Override
    public void apply(RatingView view) {
      view.showRatingWithReasons(questions, driverName, vehicleDescription, driverPhoto);
    }
  }

  /**
   * Stores the price visibility that the presenter chose from the booking and the config.
   */
  public class SetPriceVisibleCommand extends ViewCommand<RatingView> {
    public final boolean visible;

    SetPriceVisibleCommand(boolean visible) {
      super("setPriceVisible", AddToEndStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(RatingView view) {
      view.setPriceVisible(visible);
    }
  }

  /**
   * Stores the Next visibility; each presenter call that sends it sends the opposite value for the
   * Submit visibility.
   */
  public class SetButtonNextVisibilityCommand extends ViewCommand<RatingView> {
    public final boolean visible;

    SetButtonNextVisibilityCommand(boolean visible) {
      super("setButtonNextVisibility", AddToEndStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(RatingView view) {
      view.setButtonNextVisibility(visible);
    }
  }

  /**
   * Stores whether Submit is enabled, which depends on the comment and on the last rating.
   */
  public class SetButtonSubmitEnabledCommand extends ViewCommand<RatingView> {
    public final boolean enabled;

    SetButtonSubmitEnabledCommand(boolean enabled) {
      super("setButtonSubmitEnabled", AddToEndStrategy.class);
      this.enabled = enabled;
    }

    @Override
    public void apply(RatingView view) {
      view.setButtonSubmitEnabled(enabled);
    }
  }

  /**
   * Has no arguments; the presenter sends it when the questions cannot be shown.
   */
  public class CloseCommand extends ViewCommand<RatingView> {
    CloseCommand() {
      super("close", AddToEndStrategy.class);
    }

    @Override
    public void apply(RatingView view) {
      view.close();
    }
  }

  /**
   * Has no arguments; the presenter sends it after a submit succeeds or fails.
   */
  public class HideProgressCommand extends ViewCommand<RatingView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndStrategy.class);
    }

    @Override
    public void apply(RatingView view) {
      view.hideProgress();
    }
  }

  /**
   * Stores the page indicator visibility, which is true only when there is more than one question.
   */
  public class SetIndicatorVisibilityCommand extends ViewCommand<RatingView> {
    public final boolean visible;

    SetIndicatorVisibilityCommand(boolean visible) {
      super("setIndicatorVisibility", AddToEndStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(RatingView view) {
      view.setIndicatorVisibility(visible);
    }
  }

  /**
   * Has no arguments; the presenter sends it just before a submit starts.
   */
  public class HideKeyboardCommand extends ViewCommand<RatingView> {
    HideKeyboardCommand() {
      super("hideKeyboard", AddToEndStrategy.class);
    }

    @Override
    public void apply(RatingView view) {
      view.hideKeyboard();
    }
  }

  /**
   * Every override here follows the same order: build the command, call mViewCommands.beforeApply, forward
   * the call to each view, then call mViewCommands.afterApply.
   */
  @Override
  public void setButtonSubmitVisibility(boolean visible) {
    SetButtonSubmitVisibilityCommand command = new SetButtonSubmitVisibilityCommand(visible);
    mViewCommands.beforeApply(command);

    // If no view is attached, the method returns after mViewCommands.beforeApply, and mViewCommands.afterApply is not
    // reached.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    // Views are called in the iteration order of mViews. mViewCommands.afterApply runs only after all of
    // them have returned.
    for (RatingView view : mViews) {
      view.setButtonSubmitVisibility(visible);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void onRatingSent() {
    // Even a call with no arguments records a new command each time.
    RatingSentCommand command = new RatingSentCommand();
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.onRatingSent();
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void setButtonNextEnabled(boolean enabled) {
    SetButtonNextEnabledCommand command = new SetButtonNextEnabledCommand(enabled);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.setButtonNextEnabled(enabled);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void showRatingWithReasons(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] photo) {
    // All four arguments go unchanged into the command and to each view.
    ShowRatingWithReasonsCommand command = new ShowRatingWithReasonsCommand(questions, driverName, vehicleDescription, photo);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.showRatingWithReasons(questions, driverName, vehicleDescription, photo);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void setPriceVisible(boolean visible) {
    SetPriceVisibleCommand command = new SetPriceVisibleCommand(visible);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.setPriceVisible(visible);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void setButtonNextVisibility(boolean visible) {
    SetButtonNextVisibilityCommand command = new SetButtonNextVisibilityCommand(visible);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.setButtonNextVisibility(visible);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void setButtonSubmitEnabled(boolean enabled) {
    SetButtonSubmitEnabledCommand command = new SetButtonSubmitEnabledCommand(enabled);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.setButtonSubmitEnabled(enabled);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void close() {
    CloseCommand command = new CloseCommand();
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.close();
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void hideProgress() {
    HideProgressCommand command = new HideProgressCommand();
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.hideProgress();
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void setIndicatorVisibility(boolean visible) {
    SetIndicatorVisibilityCommand command = new SetIndicatorVisibilityCommand(visible);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.setIndicatorVisibility(visible);
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void hideKeyboard() {
    HideKeyboardCommand command = new HideKeyboardCommand();
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.hideKeyboard();
    }

    mViewCommands.afterApply(command);
  }

  /**
   * Holds the BookingException that the presenter built around a load or submit failure.
   */
  public class ShowErrorCommand extends ViewCommand<RatingView> {
    public final BookingException error;

    ShowErrorCommand(BookingException error) {
      super("showError", AddToEndStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(RatingView view) {
      view.showError(error);
    }
  }

  @Override
  public void showError(BookingException error) {
    ShowErrorCommand command = new ShowErrorCommand(error);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.showError(error);
    }

    mViewCommands.afterApply(command);
  }

  /**
   * Has no arguments; submitRating sends it before the request starts.
   */
  public class ShowProgressCommand extends ViewCommand<RatingView> {
    ShowProgressCommand() {
      super("showProgress", AddToEndStrategy.class);
    }

    @Override
    public void apply(RatingView view) {
      view.showProgress();
    }
  }

  @Override
  public void showProgress() {
    ShowProgressCommand command = new ShowProgressCommand();
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.showProgress();
    }

    mViewCommands.afterApply(command);
  }

  /**
   * Holds the price, already formatted as a string by the presenter.
   */
  public class ShowPriceCommand extends ViewCommand<RatingView> {
    public final String price;

    ShowPriceCommand(String price) {
      super("showPrice", AddToEndStrategy.class);
      this.price = price;
    }

    @Override
    public void apply(RatingView view) {
      view.showPrice(price);
    }
  }

  @Override
  public void showPrice(String price) {
    // The string is passed on as it is; formatting happens in RateBookingPresenter.
    ShowPriceCommand command = new ShowPriceCommand(price);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (RatingView view : mViews) {
      view.showPrice(price);
    }

    mViewCommands.afterApply(command);
  }
}
