/*
 * Records driver photo calls as replayable commands and forwards them to the attached views. Each
 * call builds a ViewCommand, hands it to mViewCommands.beforeApply, then, if any view is attached,
 * calls every view and finishes with afterApply.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class DriverPhotoViewState extends MvpViewState<DriverPhotoView> implements DriverPhotoView {

  /**
   * Keeps the reference to the photo array passed in; apply shows that array again on one view.
   */
  public class ShowDriverPhotoCommand extends ViewCommand<DriverPhotoView> {
    public final byte[] photo;

    ShowDriverPhotoCommand(byte[] photo) {
      super("showDriverPhoto", AddToEndStrategy.class);
      this.photo = photo;
    }

    @Override
    public void apply(DriverPhotoView view) {
      view.showDriverPhoto(photo);
    }
  }

  /**
   * Carries no data; apply disables the photo on one view.
   */
  public class DisableDriverPhotoCommand extends ViewCommand<DriverPhotoView> {
    DisableDriverPhotoCommand() {
      super("disableDriverPhoto", AddToEndStrategy.class);
    }

    @Override
    public void apply(DriverPhotoView view) {
      view.disableDriverPhoto();
    }
  }

  @Override
  public void disableDriverPhoto() {
    DisableDriverPhotoCommand command = new DisableDriverPhotoCommand();
    // With no view attached, only mViewCommands.beforeApply runs. mViewCommands.afterApply follows only after the
    // views are called.
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (DriverPhotoView view : mViews) {
      view.disableDriverPhoto();
    }

    mViewCommands.afterApply(command);
  }

  @Override
  public void showDriverPhoto(byte[] photo) {
    // The same photo array goes into the command and to each view.
    ShowDriverPhotoCommand command = new ShowDriverPhotoCommand(photo);
    mViewCommands.beforeApply(command);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (DriverPhotoView view : mViews) {
      view.showDriverPhoto(photo);
    }

    mViewCommands.afterApply(command);
  }
}
