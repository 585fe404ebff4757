/*
 * A toolbar wrapper that inflates a layout holding a Toolbar and a separate title TextView. Title
 * and icon colours come from XML attributes and fall back to colour resources. Titles go to the
 * TextView while the Toolbar's own title is blanked. The constructor's AttributeSet is kept so
 * that setNavigationIcon can read the attributes again and tint the new icon.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valmelia.booking.R;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StyleableIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class EchoToolbar extends FrameLayout {

    private Toolbar toolbar;
    private TextView titleView;
    private AttributeSet attributes;

    public EchoToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        // This array is read by both apply methods below and recycled only after both have run.
        TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.echoToolbarAttrs, 0, 0);
        View root = LayoutInflater.from(context).inflate(ViewResourceIds.echoToolbarLayout, this, true);
        titleView = root.findViewById(ResourceIds.toolbarTitle);
        // Its own id: screens give the EchoToolbar itself ResourceIds.toolbar, which this lookup
        // would find first.
        toolbar = root.findViewById(R.id.toolbar_view);
        // A default icon is set before tinting, so applyIconColor has a drawable to colour.
        toolbar.setNavigationIcon(DrawableIds.defaultNavigationIcon);
        applyTitleColor(context, attrArray);
        applyIconColor(context, attrArray);
        attrArray.recycle();
    }

    public void applyIconColor(Context context, TypedArray attrArray) {
        int iconColor = attrArray.getColor(StyleableIds.echoToolbarIconColor,
                ContextCompat.getColor(context, ColorIds.toolbarIconColor));
        // A colour of 0 skips the tint, so an attribute set to fully transparent leaves the icon's
        // own colours.
        if (iconColor != 0) {
            setIconColor(iconColor);
        }
    }

    public void applyTitleColor(Context context, TypedArray attrArray) {
        int titleColor = attrArray.getColor(StyleableIds.echoToolbarTitleColor,
                ContextCompat.getColor(context, ColorIds.toolbarTitleColor));
        // A colour of 0 keeps the TextView's existing text colour.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
    }

    public void hideNavigationIcon() {
        toolbar.setNavigationIcon(null);
    }

    public void applyToolbarPadding() {
        int statusBarHeight = getResources().getDimensionPixelSize(DimenRes.toolbarTopInset);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        // The height grows by the top inset; for example, a 168 px toolbar with a 72 px inset
        // becomes 240 px, with the content pushed down by the padding.
        toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(DimenRes.toolbarHeight) + statusBarHeight;
        toolbar.requestLayout();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setIconColor(int iconColor) {
        // Requires a navigation icon; after hideNavigationIcon, getNavigationIcon returns null.
        toolbar.getNavigationIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void setNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId);
        // The colour filter belongs to the old drawable, so the new icon is tinted again from the
        // stored attributes.
        TypedArray attrArray = getContext().getTheme().obtainStyledAttributes(attributes, StyleableIds.echoToolbarAttrs, 0, 0);
        applyIconColor(getContext(), attrArray);
        attrArray.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // stub, just to hide typical title behavior
        toolbar.setTitle("");
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }
}
