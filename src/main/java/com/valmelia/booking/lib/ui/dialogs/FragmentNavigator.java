/*
 * Adds and removes fragments through a host that supplies the FragmentManager and, optionally, a
 * container id. A fragment is tagged with its class name unless a tag is given. Because of this,
 * removeFragment finds the fragment that addFragment added for the same class. addFragmentWithTag
 * skips the add when a fragment under that tag is already added.
 */
package com.valmelia.booking.lib.ui.dialogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.lib.utils.StringHelper;

public class FragmentNavigator {

    public static abstract class FragmentHost {

        /**
         * Null means fragments are added with no view container, using only their tag.
         */
        protected Integer containerId() {
            return null;
        }

        abstract protected FragmentManager fragmentManager();
    }

    private FragmentHost host;

    public FragmentNavigator(FragmentHost host) {
        this.host = host;
    }

    public void removeFragment(Class<? extends Fragment> fragmentClass) {
        String tag = StringHelper.classNameOf(fragmentClass);
        Fragment old = host.fragmentManager().findFragmentByTag(tag);
        if (old != null) {
            // Unlike the add path, this uses plain commit().
            host.fragmentManager().beginTransaction()
                    .remove(old)
                    .commit();
        }
    }

    public void addFragment(Fragment fragment) {
        String tag = StringHelper.classNameOf(fragment.getClass());
        addFragmentWithTag(fragment, tag);
    }

    public void addFragmentWithTag(Fragment fragment, String tag) {
        FragmentManager fragmentManager = host.fragmentManager();
        Fragment found = fragmentManager.findFragmentByTag(tag);
        Integer containerId = host.containerId();
        // A fragment found under the tag but not currently added does not block a new add.
        if (found == null || !found.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (containerId == null) {
                fragmentTransaction.add(fragment, tag);
            } else {
                fragmentTransaction.add(containerId, fragment, tag);
            }
            // Allows state loss, so the add is still committed after the host has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
