/*
 * Shows one tappable row with an icon and a title, and a tap opens the stored link through
 * ViewUtils.openUrl. The constructor stores icon, title and link before inflating, because
 * inflateView reads those fields right away.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class ActionItemView extends LinearLayout {

	private String title;
	private String link;
	private Drawable icon;

	public ActionItemView(Context context, Drawable icon, String title, String link) {
		super(context);
		this.icon = icon;
		this.title = title;
		this.link = link;
		inflateView(context);
	}

	private void inflateView(Context context) {
		// Inflating with this view as root attaches the layout to it and returns this view, so the
		// click stream below covers the whole row.
		View view = View.inflate(context, ViewResourceIds.actionItemView, this);
		TextView titleView = (TextView) view.findViewById(ResourceIds.title);
		ImageView iconView = (ImageView) view.findViewById(ResourceIds.icon);

		titleView.setText(title);
		iconView.setImageDrawable(icon);

		// Each click passes through RxTransformers.clickTransformer before it opens the link with
		// the context captured at inflation.
		RxView.clicks(view)
				.compose(RxTransformers.clickTransformer())
				.subscribe(v -> openLink(context, v));
	}

	private void openLink(Context context, Void v) {
		ViewUtils.openUrl(context, link);
	}
}
