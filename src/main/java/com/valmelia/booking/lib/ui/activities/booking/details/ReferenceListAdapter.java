/*
 * Shows a list of references as rows titled by their type name and, when present, their value.
 * Rows whose reference is in the selected set are marked through the field manager's error state.
 * setReferences and setSelected replace the data and redraw every row. When the adapter is
 * clickable, each bound row reports its taps as its bound position on a single subject that
 * getClicks exposes.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.utils.FieldManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ReferenceListAdapter extends RecyclerView.Adapter<ReferenceListAdapter.ReferenceViewHolder> {

    private boolean clickable;
    private List<Reference> references = new ArrayList<>();
    private Set<Reference> selectedReferences = new HashSet<>();
    /**
     * One stream shared by every row tap; getClicks exposes it only as an Observable.
     */
    private PublishSubject<Integer> clickSubject = PublishSubject.create();

    public static class ReferenceViewHolder extends RecyclerView.ViewHolder {

        private FieldManager fieldManager;
        private TextView titleView;
        private View primaryView;
        private View secondaryView;

        public ReferenceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.reference_title);
            primaryView = itemView.findViewById(ResourceIds.reference_primary);
            secondaryView = itemView.findViewById(ResourceIds.reference_secondary);

            fieldManager = FieldManager.create(titleView, true, secondaryView, primaryView);
        }

        /**
         * With a value, the title reads "Type — value" in the primary colour. Without one, only
         * the type name shows, in the hint colour. WordUtils.capitalize upper-cases the first
         * letter of each whitespace-separated word, so "cost centre" becomes "Cost Centre".
         */
        public void bind(Reference reference, boolean isSelected) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(reference.getValue())) {
                titleView.setText(String.format("%s \u2014 %s", org.apache.commons.lang3.text.WordUtils.capitalize(reference.getReferenceType().getName()), reference.getValue()));
                titleView.setTextColor(androidx.core.content.ContextCompat.getColor(titleView.getContext(), ColorIds.text_primary));
            } else {
                titleView.setText(org.apache.commons.lang3.text.WordUtils.capitalize(reference.getReferenceType().getName()));
                titleView.setTextColor(androidx.core.content.ContextCompat.getColor(titleView.getContext(), ColorIds.text_hint));
            }

            // The state is reset to normal on each bind because holders are recycled. The
            // selection flag then drives the error marking.
            fieldManager.setState(FieldManager.FieldState.NORMAL);
            fieldManager.setError(isSelected);
        }
    }

    private Reference getReference(int position) {
        return references.get(position);
    }

    /**
     * Emits the position only; the click payload is ignored.
     */
    private void emitClick(int position, Void v) {
        clickSubject.onNext(position);
    }

    public ReferenceListAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        // CollectionUtils.size returns 0 for a null list, so a null list shows no rows.
        return CollectionUtils.size(references);
    }

    @Override
    public long getItemId(int position) {
        // Uses the reference's remote id as the item id.
        return getReference(position).getRemoteId();
    }

    public Observable<Integer> getClicks() {
        return clickSubject.asObservable();
    }

    /**
     * The list is held by reference, not copied. With resetSelection the current selected set is
     * emptied in place, which also empties any set passed earlier to setSelected.
     */
    public void setReferences(List<Reference> references, boolean resetSelection) {
        this.references = references;
        if (resetSelection) {
            selectedReferences.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the set by reference, without copying it.
     */
    public void setSelected(Set<Reference> selectedReferences) {
        this.selectedReferences = selectedReferences;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ReferenceViewHolder holder, int position) {
        final Reference reference = getReference(position);

        // Selection is tested with contains, so it relies on Reference's equals and hashCode.
        holder.bind(reference, selectedReferences.contains(reference));

        // The position captured here is the one at bind time.
        if (clickable) {
            com.jakewharton.rxbinding.view.RxView.clicks(holder.itemView)
                    .subscribe(v -> emitClick(position, v));
        }
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(ViewResourceIds.item_reference, parent, false);
        return new ReferenceViewHolder(v);
    }
}
