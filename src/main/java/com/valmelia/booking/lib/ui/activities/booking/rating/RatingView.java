/*
 * Calls the rating presenter makes on its screen: button and indicator state, the questions with
 * driver details, the price, the keyboard, closing, and a notice once the rating is sent.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.resources.view.BaseView;

import java.util.List;

public interface RatingView extends BaseView {
  void setButtonSubmitVisibility(boolean visible);

  void onRatingSent();

  void setButtonNextEnabled(boolean enabled);

  void showRatingWithReasons(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] photo);

  void setPriceVisible(boolean visible);

  void setButtonNextVisibility(boolean visible);

  void setButtonSubmitEnabled(boolean enabled);

  void close();

  void setIndicatorVisibility(boolean visible);

  void hideKeyboard();

  void showPrice(String price);
}
