/*
 * Backs a ViewPager with one fragment per page, each built by the subclass through createFragment.
 * Each page's fragment is looked up first in a list indexed by position, then in the
 * FragmentManager by a tag built from the position, and is created only when both lookups miss.
 * instantiateItem and destroyItem queue attach, add and detach operations on one shared
 * transaction, which finishUpdate commits and runs at once. setPrimaryItem tracks the one page
 * whose menu and user-visible hint are on, and other pages are switched off as they are
 * instantiated.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.valmelia.booking.lib.utils.StringHelper;

import java.util.ArrayList;

/**
 * Fragment pager adapter that keeps the fragments it creates in a cache.
 */
public abstract class FragmentPagerBase<T extends Fragment> extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Opened by the first instantiateItem or destroyItem of an update pass and set back to null by
     * finishUpdate, so every page change in one pass goes through a single commit.
     */
    private FragmentTransaction transaction = null;
    /**
     * The page last passed to setPrimaryItem; instantiateItem uses it to leave that page's menu
     * and hint switched on.
     */
    private T currentFragment = null;
    /**
     * Indexed by page position; a slot is null for a position never instantiated or already
     * destroyed.
     */
    private ArrayList<T> fragments;

    public FragmentPagerBase(FragmentManager fm) {
        fragmentManager = fm;
        this.fragments = new ArrayList<T>();
    }

    /**
     * Creates the fragment to display for the page item.
     */
    public abstract T createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = StringHelper.tagFor(position);

        // A destroyed page's slot is null, so the tag lookup below then finds the detached
        // fragment still held by the FragmentManager.
        T fragment = fragments.size() > position ? fragments.get(position) : null;

        if (fragment == null) {
            fragment = (T) fragmentManager.findFragmentByTag(name);
        }

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // A fragment found in the cache or by tag is reattached; only a miss creates a new
        // fragment, added to the container under the position tag.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = createFragment(position);
            transaction.add(container.getId(), fragment, name);
        }

        // Pads with nulls so set() has a slot to write; e.g. size 1 and position 3 adds three
        // nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        fragments.set(position, fragment);

        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach, not remove: the fragment stays in the FragmentManager under its tag and a later
        // instantiateItem reattaches it.
        transaction.detach(((T) object));
        fragments.set(position, null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        T fragment = (T) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the queued attach, add and detach operations now instead of leaving them for a
            // later pass of the main loop.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved; after a restore the empty cache makes pages fall back to the
        // tag lookup in the FragmentManager.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
