/*
 * Stand-in for StickyRecyclerHeadersAdapter of stickyheadersrecyclerview (com.timehop). Maven
 * Central serves the library (0.4.3), but it is built against the pre-androidx RecyclerView; this
 * one works with the androidx RecyclerView the app uses. Items with the same header id share one
 * header; a negative id means no header.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Declares no getItemCount(), which the library's interface also declares.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
