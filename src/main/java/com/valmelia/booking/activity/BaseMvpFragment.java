/*
 * Binds an MvpDelegate to the fragment lifecycle. The delegate is created lazily under the host
 * activity's delegate, gets onCreate in onCreate, attaches in onResume, and detaches in onStop,
 * onSaveInstanceState and onDestroyView. Its onDestroy runs only on permanent removal. The
 * mIsStateSaved flag separates a recreation from a removal: onSaveInstanceState sets it, and
 * onResume or onDestroy clears it. A subclass annotated with non-empty Tags gets a broadcast
 * receiver, live between onResume and onPause, that calls onReceiveUpdate for each tagged key
 * found in a received intent's extras. Dialogs go through a navigator over the child fragment
 * manager, and only while the host activity is not finishing.
 */
package com.valmelia.booking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.arellomobile.mvp.MvpDelegate;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.ui.dialogs.FragmentNavigator;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.annotation.AnnotationLookup;
import com.valmelia.booking.lib.utils.annotation.Tags;

import roboguice.RoboGuice;

public abstract class BaseMvpFragment extends Fragment {
    /**
     * Used as the log tag when the receiver fails to register or unregister.
     */
    private static final String TAG = StringHelper.classNameOf(BaseMvpFragment.class);

    public static final String EXTRA_DATA = "data";

    protected MvpDelegate mvpDelegate;
    private FragmentNavigator fragmentShower;
    private boolean mIsStateSaved;
    private AnnotationLookup<Tags> receiverAnnotationHelper;
    /**
     * Stays null unless the subclass carries a Tags annotation with at least one key, and onPause
     * and onResume then skip it.
     */
    private UpdateReceiver updateReceiver;

    /**
     * Must run after receiverAnnotationHelper is assigned in onCreate, because it reads the
     * annotation through it. The receiver keeps the host activity as it was at that moment.
     */
    private void configureReceiver() {
        Tags tags = receiverAnnotationHelper.getAnnotation();
        if (tags != null && !ViewUtils.isEmptyArray(tags.value())) {
            updateReceiver = new UpdateReceiver(this, getBaseActivity());
        }
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing. Otherwise the
     * dialog is removed from the child fragment manager by its class.
     */
    public void dismissDialog(Class<? extends androidx.fragment.app.DialogFragment> dialogFragmentClass) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.removeFragment(dialogFragmentClass);
        }
    }

    /**
     * Returns null while detached, and throws ClassCastException if the host activity is not a
     * BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Created on the first call and reused after that. The first call needs an attached
     * BaseActivity, because the new delegate is hooked to that activity's delegate under this
     * class's simple name.
     */
    public MvpDelegate getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegate<>(this);
            mvpDelegate.setParentDelegate(getBaseActivity().getMvpDelegate(), getClass().getSimpleName());
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only non-view members are injected here. View members are injected in onViewCreated,
        // once the view exists.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        receiverAnnotationHelper = new AnnotationLookup<>(getClass(), Tags.class);
        configureReceiver();
        // Dialogs are added to the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        fragmentShower = new FragmentNavigator(new FragmentNavigator.FragmentHost() {
            @Override
            public FragmentManager fragmentManager() {
                return BaseMvpFragment.this.getChildFragmentManager();
            }
        });
        // Runs after injection and receiver setup, and hands the saved state to the delegate.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onSaveInstanceState the fragment is being recreated, so the delegate's onDestroy is skipped and only
        // the flag is cleared.
        boolean parentIsRemoving = false;
        if (mIsStateSaved) {
            mIsStateSaved = false;
        } else {
            // A removing ancestor also counts as permanent removal. The loop climbs toward the
            // root and stops at the first ancestor whose isRemoving is true.
            Fragment fragment = getParentFragment();
            while (!parentIsRemoving && fragment != null) {
                parentIsRemoving = fragment.isRemoving();
                fragment = fragment.getParentFragment();
            }

            // The delegate's onDestroy is called only when the removal is permanent: this fragment or an ancestor is
            // removing, or the activity is finishing.
            if (isRemoving() || parentIsRemoving || getActivity().isFinishing()) {
                getMvpDelegate().onDestroy();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate is detached before it is told the view is destroyed.
        getMvpDelegate().onDetach();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, as registration follows super.onResume, so broadcasts
        // are delivered only while the fragment is resumed.
        if (updateReceiver != null) {
            updateReceiver.unregister();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the concrete subclass name under last_opened_fragment in the application log on
        // every resume.
        ApplicationLog.setValue("last_opened_fragment", getClass().getSimpleName());
        if (updateReceiver != null) {
            updateReceiver.register();
        }
        // Cleared on resume so an earlier save does not suppress the delegate's onDestroy in a later onDestroy.
        mIsStateSaved = false;
        // Attaches on every resume. onStop, onSaveInstanceState or onDestroyView undo it.
        getMvpDelegate().onAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the state is saved, so a following onDestroy with no resume in between keeps
        // the delegate alive.
        mIsStateSaved = true;
        getMvpDelegate().onSaveInstanceState(outState);
        // Detaches straight after saving, so no view updates reach the fragment once its state is
        // written.
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injects the view members that onCreate skipped, now that the view hierarchy exists.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }

    /**
     * Does nothing when the fragment is detached or the activity has no support action bar.
     * setTitle below follows the same rule.
     */
    protected void setDisplayHomeAsUpEnabled(boolean flag) {
        final androidx.appcompat.app.AppCompatActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            androidx.appcompat.app.ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(flag);
            }
        }
    }

    protected void setTitle(int resId) {
        // Resolves the string resource, then uses the CharSequence overload.
        setTitle(getString(resId));
    }

    /**
     * Uses the same guard as dismissDialog, and passes the tag to the navigator along with the
     * dialog.
     */
    public void showDialog(androidx.fragment.app.DialogFragment dialogFragment, String tag) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.addFragmentWithTag(dialogFragment, tag);
        }
    }

    protected void setTitle(CharSequence title) {
        final androidx.appcompat.app.AppCompatActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            androidx.appcompat.app.ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(title);
            }
        }
    }

    /**
     * Same guard as the tagged overload, but the dialog is added without a caller-supplied tag.
     */
    public void showDialog(Fragment dialogFragment) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.addFragment(dialogFragment);
        }
    }

    /**
     * Empty hook for subclasses. The receiver calls it once for each annotated key present as an
     * extra in a received broadcast.
     */
    public void onReceiveUpdate(String keyA) {
    }

    /**
     * Keeps the fragment and activity given at creation, and registers on that activity.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        private BaseActivity activity;
        private BaseMvpFragment fragment;
        private IntentFilter filter;
        /**
         * Makes register and unregister idempotent. It flips even when the platform call threw, so
         * a failed register is not retried until unregister has run.
         */
        private boolean registered;

        private UpdateReceiver (BaseMvpFragment fragment, BaseActivity activity) {
            this.activity = activity;
            this.fragment = fragment;
            registered = false;
        }

        /**
         * Built on first use and cached for later registrations.
         */
        private IntentFilter buildFilter() {
            if (filter == null) {
                filter = new IntentFilter("com.magenta.booking.android.action.data_updated");
            }
            return filter;
        }

        public synchronized void register () {
            if (!registered) {
                try {
                    activity.registerReceiver(this, buildFilter());
                } catch (IllegalArgumentException e) {
                    ApplicationLog.logError(TAG, "exception during register receiver", e);
                }
                registered = true;
            }
        }

        public synchronized void unregister() {
            if (registered) {
                try {
                    activity.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    ApplicationLog.logError(TAG, "exception during unregister receiver", e);
                }
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the annotation again on each broadcast. With keys {"a", "b"} and an intent
            // carrying only extra "b", onReceiveUpdate is called once, with "b". A key listed
            // twice is reported twice.
            Tags tags = receiverAnnotationHelper.getAnnotation();
            if (tags != null) {
                String[] keys = tags.value();
                if (!ViewUtils.isEmptyArray(keys)) {
                    for(String keyA : keys) {
                        if(intent.hasExtra(keyA)) {
                            fragment.onReceiveUpdate(keyA);
                        }
                    }
                }
            }
        }
    }
}
