/*
 * Binds the time-picker layout's twelve typed child views into final fields, plus a container
 * wrapped as a nested IconTextBinding. inflate builds the layout and passes its root to bind. bind
 * looks up each id in a fixed order and stops at the first one missing, throwing a
 * NullPointerException with that id's resource name. The view found by the iconContainer id goes
 * to IconTextBinding.bind, which checks its own children the same way.
 */
package com.valmelia.booking.ui.timepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.ui.view.EchoProgressBar;
import com.valmelia.booking.lib.ui.view.ObservableWheelVerticalView;
import com.valmelia.booking.lib.ui.view.ProgressButton;

public final class TimePickerBinding {
  private final LinearLayout rootView;

  public final ProgressButton progressButton;

  public final TimePickerView timePicker;

  public final LinearLayout timeContainer;

  public final EditText inputField;

  public final LinearLayout buttonBar;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final FrameLayout overlayFrame;

  public final FrameLayout loadingFrame;

  public final EchoProgressBar progressBar;

  public final ObservableWheelVerticalView wheelView;

  /**
   * Wraps the view with the iconContainer id, not the root of this layout.
   */
  public final IconTextBinding iconBinding;

  private TimePickerBinding(LinearLayout rootView,
      ProgressButton progressButton, TimePickerView timePicker,
      LinearLayout timeContainer, EditText inputField,
      LinearLayout buttonBar, TextView titleText,
      TextView subtitleText, TextView valueText,
      FrameLayout overlayFrame, FrameLayout loadingFrame,
      EchoProgressBar progressBar, ObservableWheelVerticalView wheelView,
      IconTextBinding iconBinding) {
    this.rootView = rootView;
    this.progressButton = progressButton;
    this.timePicker = timePicker;
    this.timeContainer = timeContainer;
    this.inputField = inputField;
    this.buttonBar = buttonBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.overlayFrame = overlayFrame;
    this.loadingFrame = loadingFrame;
    this.progressBar = progressBar;
    this.wheelView = wheelView;
    this.iconBinding = iconBinding;
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static TimePickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, though parent still supplies layout params. It is added
    // by hand afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(ViewResourceIds.timePickerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws with the root already added to
    // the parent.
    return bind(root);
  }

  /**
   * findViewById searches all descendants, so ids may sit at any depth. The lookup order decides
   * which id is reported: with both inputField and valueText absent, the error names inputField.
   */
  public static TimePickerBinding bind(View rootView) {
    // Breaking out of the block leaves the id of the first missing view in "id".
    int id;
    missingId: {
      id = ResourceIds.progressButton;
      ProgressButton progressButton = rootView.findViewById(id);
      if (progressButton == null) {
        break missingId;
      }

      id = ResourceIds.timePicker;
      TimePickerView timePicker = rootView.findViewById(id);
      if (timePicker == null) {
        break missingId;
      }

      id = ResourceIds.timeContainer;
      LinearLayout timeContainer = rootView.findViewById(id);
      if (timeContainer == null) {
        break missingId;
      }

      id = ResourceIds.inputField;
      EditText inputField = rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      id = ResourceIds.buttonBar;
      LinearLayout buttonBar = rootView.findViewById(id);
      if (buttonBar == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.valueText;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.overlayFrame;
      FrameLayout overlayFrame = rootView.findViewById(id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ResourceIds.loadingFrame;
      FrameLayout loadingFrame = rootView.findViewById(id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      EchoProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.wheelView;
      ObservableWheelVerticalView wheelView = rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      id = ResourceIds.iconContainer;
      View iconBinding = rootView.findViewById(id);
      if (iconBinding == null) {
        break missingId;
      }
      // Can throw its own NullPointerException naming icon or text inside the container. It throws
      // ClassCastException if the container is not a RelativeLayout.
      IconTextBinding binding_iconBinding = IconTextBinding.bind(iconBinding);

      // The root must be a LinearLayout. Otherwise this cast throws ClassCastException after every
      // lookup has succeeded.
      return new TimePickerBinding((LinearLayout) rootView, progressButton, timePicker,
          timeContainer, inputField, buttonBar, titleText, subtitleText, valueText, overlayFrame,
          loadingFrame, progressBar, wheelView, binding_iconBinding);
    }
    // Builds the message the same way as IconTextBinding.bind, from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
