/*
 * Keeps a sorted master list of references and a filtered visible list that the RecyclerView
 * shows, and marks the row whose value equals the selected reference's value. setReferences sorts
 * and stores the list, then setFilter rebuilds the visible rows. The adapter signals through
 * BehaviorSubjects: a row click, the new count when rows remain, or an empty event when none do. A
 * subscriber gets the latest item of each subject when it subscribes, because a BehaviorSubject
 * replays its last item.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.core.R;
import com.valmelia.booking.lib.model.Reference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ReferencesAdapter
        extends RecyclerView.Adapter<ReferencesAdapter.ReferenceViewHolder> {

    private BehaviorSubject<Reference> referenceClicks = BehaviorSubject.create();
    private BehaviorSubject<Integer> countChanges = BehaviorSubject.create();
    private BehaviorSubject<Void> emptyChanges = BehaviorSubject.create();
    private ArrayList<Reference> allReferences = new ArrayList<>();
    private ArrayList<Reference> visibleReferences = new ArrayList<>();
    /**
     * Null or blank means no filter.
     */
    private String filter;
    private Reference selectedReference;

    @Override
    public int getItemCount() {
        return visibleReferences.size();
    }

    public Observable<Reference> observeClicks() {
        return referenceClicks;
    }

    public BehaviorSubject<Integer> observeCount() {
        return countChanges;
    }

    public BehaviorSubject<Void> observeEmpty() {
        return emptyChanges;
    }

    @Override
    public void onBindViewHolder(ReferenceViewHolder holder, int position) {
        final Reference reference = visibleReferences.get(position);
        // Selection is matched by value, not by identity. selectedReference must be non-null
        // before any row binds.
        holder.bind(reference, reference.getValue().equals(selectedReference.getValue()));

        // A click listener is set on every bind, so a recycled row reports the reference it
        // currently shows.
        RxView.clicks(holder.itemView)
                .subscribe(v -> onReferenceClicked(reference, v));
    }

    private void onReferenceClicked(Reference reference, Void v) {
        referenceClicks.onNext(reference);
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ReferenceViewHolder(inflater.inflate(R.layout.item_reference, parent, false));
    }

    private boolean hasFilter() {
        // isNotBlank treats whitespace-only text as no filter, so "  " shows every reference.
        return StringUtils.isNotBlank(filter);
    }

    private boolean matchesFilter(String value) {
        if (!hasFilter()) {
            return true;
        }

        // The match is a case-insensitive substring test: filter "ro" keeps "Rome" and "Roanne"
        // but not "Paris".
        return value.toLowerCase().contains(filter.toLowerCase());
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        visibleReferences.clear();

        for (Reference reference : allReferences) {
            if (matchesFilter(reference.getValue())) {
                addVisible(reference);
            }
        }

        if (this.hasFilter()) {
            // With a filter, the matches are sorted by value using String.compareTo, so the
            // example above gives "Roanne" then "Rome".
            Collections.sort(visibleReferences, (reference, t1) -> reference.getValue().compareTo(t1.getValue()));
        }

        // Exactly one subject fires per rebuild: countChanges with the size, or emptyChanges with
        // null.
        if (visibleReferences.size() > 0) {
            countChanges.onNext(visibleReferences.size());
        } else {
            emptyChanges.onNext(null);
        }
    }

    private void addVisible(Reference r) {
        visibleReferences.add(r);
    }

    public void setSelected(Reference reference) {
        this.selectedReference = reference;
        notifyDataSetChanged();
    }

    public void setReferences(List<Reference> references, Reference selected) {
        selectedReference = selected;
        // The caller's list is sorted in place before it is copied into allReferences.
        Collections.sort(references, (reference1, reference2) -> reference1.getValue().compareTo(reference2.getValue()));
        allReferences.clear();
        allReferences.addAll(references);
        // Clears any filter and rebuilds the visible rows, which also emits the count or empty
        // signal.
        setFilter(null);
    }

    static class ReferenceViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView checkIcon;

        ReferenceViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.reference_value);
            checkIcon = (ImageView) itemView.findViewById(R.id.reference_check);
        }

        void bind(Reference reference, boolean selected) {
            textView.setText(reference.getValue());
            // INVISIBLE keeps the icon's space in the layout for unselected rows.
            checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
