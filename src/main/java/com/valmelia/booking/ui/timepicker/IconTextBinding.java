/*
 * Holds the icon and text views of a RelativeLayout row. bind looks them up in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.valmelia.booking.ui.timepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelia.booking.resources.ResourceIds;

public final class IconTextBinding {
  private final RelativeLayout rootView;

  public final ImageView icon;

  public final TextView text;

  public final RelativeLayout container;

  private IconTextBinding(RelativeLayout rootView, ImageView icon,
      TextView text, RelativeLayout container) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.container = container;
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  public static IconTextBinding bind(View rootView) {
    // Breaking out of the block leaves the id of the first missing view in "id".
    int id;
    missingId: {
      id = ResourceIds.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // container is the root itself, not a looked-up child. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      return new IconTextBinding((RelativeLayout) rootView, icon, text, container);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
