/*
 * The adapter keeps the full country list and a filtered copy. Every position-based method (rows,
 * headers, item count) reads the filtered copy, so filter has to run whenever either the list or
 * the query changes. setData does this by reapplying the last query. Taps go into a PublishSubject
 * exposed as an Observable.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Countries with their dial codes, under sticky first-letter headers. filter keeps the countries
 * whose name or dial code contains the query; a tap emits the country on countryClicks.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder>
        implements StickyRecyclerHeadersAdapter<CountryAdapter.HeaderHolder> {

    /**
     * A PublishSubject keeps no history, so a tap made before anyone subscribes is lost.
     */
    private final PublishSubject<Country> clicks = PublishSubject.create();
    /**
     * The full list, copied in setData so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * The filtered subset in original order; this is the only list the RecyclerView sees.
     */
    private List<Country> shown = new ArrayList<>();
    private Country selected;
    /**
     * The normalised query, kept so setData can reapply it; an empty query shows every country.
     */
    private String query = "";

    public void setData(List<Country> countries, Country selected) {
        this.countries = new ArrayList<>(countries);
        this.selected = selected;
        filter(query);
    }

    public void filter(String query) {
        // Null becomes empty. Trimming and lower-casing with the default locale matches how names
        // are lower-cased below, so " Fr " becomes "fr" and finds "France".
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        shown = new ArrayList<>();
        for (Country country : countries) {
            if (this.query.isEmpty()
                    || country.getName().toLowerCase(Locale.getDefault()).contains(this.query)
                    || (country.getDialCode() != null && country.getDialCode().contains(this.query))) {
                shown.add(country);
            }
        }
        // A whole-list refresh, since any row may have moved or disappeared.
        notifyDataSetChanged();
    }

    public Observable<Country> countryClicks() {
        return clicks;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        Country country = shown.get(position);
        holder.name.setText(country.getName());
        // Checked only when this country equals the selected one, so a null selection checks no
        // row.
        holder.name.setChecked(country.equals(selected));
        holder.dialCode.setText(country.getDialCode());
        // A new listener on every bind captures this row's country, so a recycled view emits the
        // country it now shows.
        holder.itemView.setOnClickListener(v -> clicks.onNext(country));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the upper-cased first letter, so names starting with "a" and
        // "A" share an id. Consecutive rows with the same id fall under one header.
        return Character.toUpperCase(shown.get(position).getFirstLetter());
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Shows the same upper-cased letter that getHeaderId uses as the id.
        holder.letter.setText(String.valueOf(Character.toUpperCase(shown.get(position).getFirstLetter())));
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        final CheckedTextView name;
        final TextView dialCode;

        CountryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.country_name);
            dialCode = itemView.findViewById(R.id.country_dial_code);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView letter;

        HeaderHolder(View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView.
            letter = (TextView) itemView;
        }
    }
}
