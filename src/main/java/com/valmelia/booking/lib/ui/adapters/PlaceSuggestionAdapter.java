/*
 * Lists place suggestions in a RecyclerView, each showing a title and a description, with an
 * optional footer row after the last place. Type 1 marks the position just past the list and
 * inflates the footer layout; every other position is type 0 and uses the shared placeItem layout.
 * setPlaces replaces the list, treating null as empty, and refreshes the whole view.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.view.FooterAdapter;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class PlaceSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FooterAdapter {

    /**
     * -1 means no footer, and getItemCount then leaves out the row past the list.
     */
    private int footerLayoutId = -1;
    private List<? extends com.valmelia.booking.lib.model.Place> places;

    private LayoutInflater inflater;

    public PlaceSuggestionAdapter(List<? extends com.valmelia.booking.lib.model.Place> places) {
        this(places, -1);
    }

    public PlaceSuggestionAdapter(List<? extends com.valmelia.booking.lib.model.Place> places, int footerLayoutId) {
        this.places = places;
        this.footerLayoutId = footerLayoutId;
    }

    @Override
    public int getItemCount() {
        // e.g. 3 places with a footer give 4 rows, with the footer at position 3.
        return places.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position places.size() can be type 1, and that row exists only when a footer is
        // set.
        if (places.size() == position){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasFooter() {
        return footerLayoutId != -1;
    }

    public int getPlaceCount() {
        return places.size();
    }

    public com.valmelia.booking.lib.model.Place getPlace(int position) {
        return places.get(position);
    }

    public void setPlaces(List<? extends com.valmelia.booking.lib.model.Place> places) {
        // A null list becomes an empty one so size and get calls keep working.
        this.places = ObjectUtils.defaultIfNull(places, Collections.<com.valmelia.booking.lib.model.Place>emptyList());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind.
        if (holder instanceof SuggestionHolder) {
            ((SuggestionHolder) holder).bind(places.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Built once from the first parent's context and reused.
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType != 1) {
            return new SuggestionHolder(inflater.inflate(ViewResourceIds.placeItem, parent, false));
        } else {
            // footerLayoutId is not -1 here, since the type-1 row is counted only when hasFooter
            // is true.
            return new EmptyHolder(inflater.inflate(footerLayoutId, parent, false));
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    private class SuggestionHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        SuggestionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.titleText);
            descriptionView = itemView.findViewById(ResourceIds.addressText);
        }

        void bind(com.valmelia.booking.lib.model.Place place) {
            bindTexts(place.getTitle(), place.getDescription());
        }

        private void bindTexts(String title, String description) {
            titleView.setText(title);
            descriptionView.setText(description);
            // Blank or null title: hide it and let the description fill the row, centred
            // vertically; otherwise show the title and size the description to its text. Layout
            // params are set in both branches because recycled holders keep the previous row's
            // settings.
            if (StringUtils.isBlank(title)) {
                titleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(params);
                descriptionView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                titleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(params);
            }
        }
    }
}
