/*
 * Subclasses only fill a page view in getView; this class caches it, attaches it to the pager and
 * matches it to its page.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose pages are plain views. Each page's view is kept by position and handed back
 * to getView for reuse when the page is built again; a position without a view reads as null.
 */
public abstract class ViewPagerAdapter<V extends View> extends PagerAdapter {

    /**
     * Keyed by position; entries survive destroyItem while the position is below getCount.
     */
    protected SparseArray<View> mPageViews = new SparseArray<>();

    protected abstract V getView(Context context, V convertView, int position);

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is the cached view, or null the first time this position is built; the
        // result replaces the cache entry.
        V view = getView(container.getContext(), (V) mPageViews.get(position), position);
        mPageViews.put(position, view);
        // A cached view may still sit in another parent, and Android throws when a view that has a
        // parent is added again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Pages past the end of the data are gone for good; the others are reused.
        if (position >= getCount()) {
            // With getCount 3, destroying page 4 drops its view, while destroying page 1 keeps it.
            mPageViews.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    /**
     * Every page is rebuilt on a data change, so the views are bound to the new data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
