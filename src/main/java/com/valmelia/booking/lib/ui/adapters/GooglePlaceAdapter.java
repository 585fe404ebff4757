/*
 * Lists places in a RecyclerView with an optional last footer row whose layout is given by
 * resource id, where -1 means no footer. getItemViewType returns 1 for GooglePlace items, 0 for
 * other places and 2 for the footer slot, and onCreateViewHolder maps these to two holders sharing
 * the placeItem layout and a bare footer holder. Type 0 rows show title and description and
 * collapse a blank title; type 1 rows show only the description. setPlaces swaps the list and
 * refreshes the whole view.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.view.FooterAdapter;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class GooglePlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FooterAdapter {

    /**
     * -1 means no footer; any other value is inflated as the layout of the extra last row.
     */
    private int footerLayoutId = -1;
    private List<? extends Place> places;

    private LayoutInflater inflater;

    public GooglePlaceAdapter(List<? extends Place> places) {
        this(places, -1);
    }

    public GooglePlaceAdapter(List<? extends Place> places, int footerLayoutId) {
        this.places = places;
        this.footerLayoutId = footerLayoutId;
    }

    @Override
    public int getItemCount() {
        // e.g. 4 places with a footer give 5 rows, with the footer at position 4.
        return places.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer occupies the index just past the list, and only when a footer layout is set.
        if (position == places.size() && footerLayoutId != -1){
            return 2;
        } else {
            Place place = getPlace(position);
            return place instanceof GooglePlace ? 1 : 0;
        }
    }

    @Override
    public boolean hasFooter() {
        return footerLayoutId != -1;
    }

    public int getPlaceCount() {
        return places.size();
    }

    public Place getPlace(int position) {
        return places.get(position);
    }

    public void setPlaces(List<? extends Place> places) {
        // A null list becomes an empty one so getItemCount, getPlace and binding keep working.
        this.places = ObjectUtils.defaultIfNull(places, Collections.<Place>emptyList());
        notifyDataSetChanged();
    }

    /**
     * Only stores the id; no notify call is made here, so the row count changes on the next
     * refresh.
     */
    public void setFooterLayoutId(int footerId) {
        this.footerLayoutId = footerId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder matches neither branch and has nothing to bind.
        if (holder instanceof GooglePlaceHolder) {
            ((GooglePlaceHolder) holder).bind(places.get(position));
        } else if (holder instanceof GoogleDescriptionHolder) {
            ((GoogleDescriptionHolder) holder).bind(places.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built once from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case 0:
                return new GooglePlaceHolder(inflater.inflate(ViewResourceIds.placeItem, parent, false));
            case 1:
                return new GoogleDescriptionHolder(inflater.inflate(ViewResourceIds.placeItem, parent, false));
            // Type 2 and any other value fall through to the footer layout.
            default:
                return new FooterHolder(inflater.inflate(footerLayoutId, parent, false));
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private class GooglePlaceHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        GooglePlaceHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.titleText);
            descriptionView = itemView.findViewById(ResourceIds.addressText);
        }

        void bind(Place place) {
            titleView.setText(place.getTitle());
            descriptionView.setText(place.getDescription());
            // Blank title: hide it and let the description fill the row, centred vertically;
            // otherwise show the title and shrink the description to its content width. Both
            // branches set layout params because holders are recycled between rows.
            if (StringUtils.isBlank(place.getTitle())) {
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

    private class GoogleDescriptionHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        GoogleDescriptionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.titleText);
            descriptionView = itemView.findViewById(ResourceIds.addressText);
        }

        void bind(Place place) {
            descriptionView.setText(place.getDescription());
            // The title view stays gone for this holder type, whatever title the place has.
            titleView.setVisibility(View.GONE);
        }
    }
}
