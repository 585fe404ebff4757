/*
 * Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (antistatic.spinnerwheel.adapters):
 * items shown as text, in a plain TextView (TEXT_VIEW_ITEM_RESOURCE, styled by configureTextView)
 * or in a layout resource with an optional text view id inside it.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * No empty-item resource exists here, so empty slots stay null from AbstractWheelAdapter, whereas
 * the library can inflate one set by setEmptyItemResource.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * getTextColor and getTextSize give fixed defaults with no setters. The library keeps both in
     * fields that setTextColor and setTextSize change, and configureTextView applies those values.
     */
    public int getTextColor() {
        return DEFAULT_TEXT_COLOR;
    }

    public int getTextSize() {
        return DEFAULT_TEXT_SIZE;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : getView(itemResourceId, parent);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text != null ? text : "");
            configureTextView(textView);
        }
        return view;
    }

    protected void configureTextView(TextView view) {
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            view.setTextColor(DEFAULT_TEXT_COLOR);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DEFAULT_TEXT_SIZE);
            view.setLines(1);
        }
    }

    private TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        return textResource != NO_RESOURCE ? (TextView) view.findViewById(textResource) : null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }
}
