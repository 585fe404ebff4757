/*
 * Wraps another RecyclerView adapter and inserts titled section header rows among its items, plus
 * an optional footer row at the end. setSections turns wrapped-list positions into flat positions
 * stored in sectionMap, and toWrappedPosition maps a flat row back by subtracting the headers at
 * or before it. View types are shifted so a header is 0, the footer -1 and each wrapped type t
 * becomes t + 1; creating and binding wrapped rows is forwarded with type and position translated
 * back. An observer on the wrapped adapter recomputes hasItems and refreshes everything on each
 * change, and an empty wrapped list hides headers and footer as well.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.lib.ui.view.FooterAdapter;

import java.util.Arrays;
import java.util.Comparator;

public class HeaderSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FooterAdapter {

    /**
     * Keyed by flat position; SparseArray keeps its keys sorted, so valueAt walks sections in list
     * order.
     */
    private SparseArray<Section> sectionMap;
    private final Context context;
    private int headerLayoutId;
    private int headerTextId;

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Starts true and is updated only by the wrapped adapter's observer callbacks.
     */
    private boolean hasItems = true;
    private FooterViewHolder footerHolder;
    private boolean showFooter;

    public HeaderSectionAdapter(Context context, int headerLayoutId, int headerTextId,
                                RecyclerView.Adapter wrappedAdapter, boolean showFooter) {
        this.sectionMap = new SparseArray();
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.showFooter = showFooter;
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // e.g. 5 wrapped items, 2 sections and a footer give 8 rows; an empty wrapped adapter
        // gives 0.
        return hasItems ? wrappedAdapter.getItemCount() + this.sectionMap.size() + (hasFooter() ? 1 : 0) : 0;
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            // Header ids count down from Integer.MAX_VALUE by header index: the first header gets
            // Integer.MAX_VALUE, the second one less.
            return (Integer.MAX_VALUE - this.sectionMap.indexOfKey(position));
        } else {
            return this.wrappedAdapter.getItemId(toWrappedPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits after every wrapped item and header.
        if (hasFooter() && wrappedAdapter.getItemCount() + this.sectionMap.size() == position) {
            return -1;
        }
        if (isSectionHeader(position)) {
            return 0;
        }
        // Shifted by one so a wrapped type 0 does not collide with the header type.
        return this.wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public boolean hasFooter() {
        return showFooter;
    }

    public boolean isSectionHeader(int position) {
        return (sectionMap.get(position) != null);
    }

    public int toWrappedPosition(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }

        int offset = 0;
        // Counts headers at or before this row; e.g. headers at flat 0 and 4 and row 5 give offset
        // -2, so wrapped position 3.
        for (int i = 0; i < this.sectionMap.size() && this.sectionMap.valueAt(i).flatPosition <= position; i++) {
            offset--;
        }

        int wrapped = position + offset;
        // Rows past the wrapped items, such as the footer, map to -1.
        return wrapped < wrappedAdapter.getItemCount() ? wrapped : -1;
    }

    public void setSections(Section[] sections) {
        sectionMap.clear();

        // Sorts the caller's array in place, ascending by wrapped position.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.position == o1.position ?
                        0 :
                        (o.position < o1.position
                                ?
                                -1
                                :
                                1));
            }
        });

        int offset = 0;//offset positions for the headers we're adding
        for (Section section : sections) {
            // Each earlier header pushes this one down a row: wrapped positions 0 and 3 become
            // flat 0 and 4.
            section.flatPosition = section.position + offset;
            sectionMap.append(section.flatPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    public static class Section {
        int position;//wrapped adapter position
        int flatPosition;//flat position, calculated internally
        CharSequence title;

        public Section(int wrappedAdapterPosition, CharSequence title) {
            this.position = wrappedAdapterPosition;
            this.title = title;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is tested first, so that row is never taken for a header or a
        // wrapped item.
        if (wrappedAdapter.getItemCount() + sectionMap.size() == position) {
            // Keeps the most recently bound footer holder.
            footerHolder = (FooterViewHolder) holder;
        } else if (isSectionHeader(position)) {
            SectionHeaderHolder headerHolder = (SectionHeaderHolder) holder;
            headerHolder.titleView.setText(sectionMap.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != -1) {
            if (viewType == 0) {
                View itemView = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
                return new SectionHeaderHolder(itemView, headerTextId);
            } else {
                //viewType - 1 to be consistent with getItemViewType(int)
                //for greater values than 0 we're simply delegating the work to the wrapped adapter
                return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
            }
        } else {
            return new FooterViewHolder(parent);
        }
    }

    public static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SectionHeaderHolder(View itemView, int headerTextId) {
            super(itemView);
            titleView = itemView.findViewById(headerTextId);
        }
    }
}
