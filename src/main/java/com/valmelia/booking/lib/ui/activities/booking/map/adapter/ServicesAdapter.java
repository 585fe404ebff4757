/*
 * Supplies booking service pages to a ViewPager. It builds each page through a delegate and marks
 * as active the page whose index equals currentPage. setData swaps in the list, and setActivePage
 * updates only the pages whose stored active flag no longer matches. The methods that take a pager
 * act on the view at the pager's current item. Response times are cached per page index, so a page
 * built later is bound with the last time it received.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.ServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.IServiceView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The type bound makes page views both Android views and IServiceView, so getView can set tags and
 * the adapter can call setActive, setError and setProgress on them.
 */
public class ServicesAdapter<V extends View & IServiceView> extends ViewPagerAdapter<V> {

    private ServiceAdapterDelegate<V> delegate;

    private List<BookingService> services = new ArrayList<>();

    /**
     * Keyed by page index. Only setResponseTime fills it and getView reads it, so pages with no
     * entry are bound with null.
     */
    private SparseArray<String> responseTimes = new SparseArray<>();

    /**
     * Starts at 0, so until setActivePage is called the first page is bound as active.
     */
    private int currentPage;

    private OnViewPagerClickListener onClickListener;

    public ServicesAdapter(ServiceAdapterDelegate<V> delegate) {
        this.delegate = delegate;
    }

    /**
     * Each page view carries a Tag holding its page and the active state last applied to it.
     * setActive is called only where that state differs from currentPage == page, and switchState
     * keeps the tag in step. For example, moving from page 1 to page 2 touches only the views for
     * pages 1 and 2. Every view in mPageViews is expected to carry a Tag set in getView.
     */
    private void redraw() {
        for (int i = 0; i < mPageViews.size(); i++) {
            View view = mPageViews.get(i);
            Tag tag = (Tag) view.getTag();
            if ((currentPage == tag.page) != tag.active) {
                tag.switchState();
                ((IServiceView) view).setActive(currentPage == tag.page);
            }
        }
    }

    @Override
    public int getCount() {
        // CollectionUtils.size counts a null list as 0 pages.
        return CollectionUtils.size(services);
    }

    public BookingService getItem(int position) {
        return services.get(position);
    }

    @SuppressWarnings("unchecked")
    public V getCurrentView(ViewPager pager) {
        // Indexes mPageViews by the pager's current item; the callers below check the result for
        // null.
        return (V) mPageViews.get(pager.getCurrentItem());
    }

    @Override
    protected V getView(Context context, V convertView, int position) {
        V view;
        if (convertView == null) {
            view = delegate.createView(context);
        } else {
            view = convertView;
        }
        // Stored in the tag as well, so redraw can later compare against the state bound here.
        boolean active = currentPage == position;
        view.setTag(Tag.create(position, active));
        delegate.bind(view, services.get(position),
                responseTimes.get(position), active);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        V view = (V) super.instantiateItem(container, position);

        // Subscribes each time a page is instantiated. The listener field is read at click time,
        // so a listener set later still receives clicks, and clicks are dropped while it is null.
        // position is captured, so the callback reports the page this view was created for.
        RxView.clicks(view)
                .map(aVoid -> onClickListener)
                .filter(listener -> listener != null)
                .subscribe(listener -> listener.onPageClicked(position));

        return view;
    }

    public void setActivePage(int page) {
        currentPage = page;
        redraw();
    }

    /**
     * Keeps the caller's list reference. responseTimes is left as is, so its entries stay keyed by
     * page index.
     */
    public void setData(List<BookingService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    public void setError(boolean error, ViewPager pager) {
        V view = getCurrentView(pager);
        if (view != null) {
            view.setError(error);
        }
    }

    public void setOnClickListener(OnViewPagerClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setProgress(boolean progress, ViewPager pager) {
        V view = getCurrentView(pager);
        if (view != null) {
            view.setProgress(progress);
        }
    }

    public void setResponseTime(String time, ViewPager pager) {
        int page = pager.getCurrentItem();
        // Cached before the view is updated so the time survives the page being rebuilt through
        // getView.
        responseTimes.put(page, time);
        V view = getCurrentView(pager);
        if (view != null) {
            view.setResponseTime(time);
        }
    }

    /**
     * Per-view bookkeeping attached with setTag and read by redraw.
     */
    private static class Tag {
        int page;
        boolean active;

        static Tag create(int page, boolean active) {
            Tag t = new Tag();
            t.page = page;
            t.active = active;
            return t;
        }

        void switchState() {
            active = !active;
        }
    }
}
