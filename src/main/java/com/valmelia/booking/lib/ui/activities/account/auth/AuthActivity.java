/*
 * Hosts a two-page login screen: a pager with a private and a business CredentialsFragment,
 * optionally switched by tabs. onCreate reads the "tabs" and "business" extras before setupViews,
 * because setupViews branches on both. Each page reports its text edits through onFieldChanged,
 * which copies them into the other page so both forms show the same input. Errors go to showError,
 * which opens a MessageDialogFragment under the tag "dialog_" that onBackPressed looks up to close
 * before leaving. A successful login ends in openNavigation, which replaces the whole task.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.adapters.FragmentPagerBase;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.BaseTransitionFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends ViewCacheBase implements BaseView, CredentialsFragment.FieldChangeListener, ActivityComponent{

    private EchoToolbar toolbar;
    private TabLayout tabLayout;
    private SwitchViewPager viewPager;
    private AuthPagerAdapter pagerAdapter;
    /**
     * Read from the "tabs" extra in onCreate; true gives a tab strip and swipeable pages, false
     * locks the pager to one page.
     */
    private boolean tabsEnabled;
    /**
     * Read from the "business" extra; true opens the pager on page 1, the business form.
     */
    private boolean businessEnabled;

    private void setupViews() {
        toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        tabLayout = (TabLayout) findViewById(ResourceIds.tabLayout);
        viewPager = (SwitchViewPager) findViewById(ResourceIds.viewPager);

        pagerAdapter = new AuthPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // With tabs, switching pages also moves keyboard focus; without them, the pager is frozen
        // so only the page picked at the end of this method is reachable.
        if (tabsEnabled) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // createFragment returns the stored instance, so this only sets a flag on that
                    // page; the flag is read in the page's onViewCreated, so it takes effect when
                    // that page's view is next created.
                    pagerAdapter.createFragment(tab.getPosition()).setFocusPassword(true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Hides the keyboard and drops focus so the page being left does not keep an
                    // active input field.
                    ViewUtils.hideKeyboard(AuthActivity.this);
                    if (getCurrentFocus() != null) {
                        getCurrentFocus().clearFocus();
                    }
                }
            });
        } else {
            // The toolbar is only installed as action bar further down, so the action bar may
            // still be null here and is checked.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            viewPager.setPagingEnabled(false);
            tabLayout.setVisibility(View.GONE);
            tabLayout.setActivated(false);
        }

        // Installed after the tab branch, then title cleared so only the EchoToolbar title text
        // shows.
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(getString(StringResourceIds.stringTitle));

        if (businessEnabled) {
            // Index 1 is the business fragment because the adapter adds it second.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * The dialog action is ignored; dismissing any dialog just brings the keyboard back.
     */
    private void onDialogDismissed(int action) {
        ViewUtils.showKeyboard(this);
    }

    /**
     * The account number and email become adapter input: AuthPagerAdapter reads both extras and
     * passes them to each page, so both forms open pre-filled.
     */
    public static Intent createIntentWithAccount(Context context, boolean tabsEnabled, boolean businessEnabled, String accountNumber, String email) {
        return createIntent(context, tabsEnabled, businessEnabled)
                .putExtra("account_number", accountNumber)
                .putExtra(CredentialsFragment.EMAIL_KEY, email);
    }

    public static Intent createIntent(Context context, boolean tabsEnabled, boolean businessEnabled) {
        return new Intent(context, AuthActivity.class)
                .putExtra("tabs", tabsEnabled)
                .putExtra("business", businessEnabled);
    }

    /**
     * Default entry point: tabs shown, starting on the private page.
     */
    public static Intent intent(Context context) {
        return createIntent(context, true, false);
    }

    @Override
    public void onFieldChanged(int position, String field, Object value) {
        // Example: typing in page 0 calls updateField only on page 1; page 1's setText fires its
        // watcher, which reports back, but page 0 already holds that text, so updateField skips it
        // and the echo stops.
        for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
            if (position != i) {
                pagerAdapter.getFragments().get(i).updateField(field, value);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the tag that showDialogFragment uses, so back first closes an open message
        // dialog.
        BaseTransitionFragment dialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_");

        if (dialog != null) {
            // If dialog is shown close it first
            dialog.closeFragment();
            ViewUtils.showKeyboard(this);
        } else {
            // Default behaviour
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.viewResAuth);
        tabsEnabled = getIntent().getBooleanExtra("tabs", true);
        businessEnabled = getIntent().getBooleanExtra("business", true);
        // Keeps the keyboard hidden when the screen opens; it only appears once a field is
        // focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupViews();
    }

    @Override
    public void showProgress() {
        // Do nothing
    }

    @Override
    public void hideProgress() {
        // Do nothing
    }

    @Override
    public void showError(BookingException e) {
        ViewUtils.hideKeyboard(this);
        // The dialog gets the screen title and a call button, and reopens the keyboard through
        // onDialogDismissed when closed.
        showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(e)
                .setCallButtonVisible(true)
                .setTitle(getString(StringResourceIds.stringTitle)), this::onDialogDismissed));
    }

    public void openNavigation() {
        // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so back cannot
        // return to login.
        startActivity(navigationManager.pickupIntent(this, false)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Builds both pages once in the constructor and keeps them in a list, so createFragment and
     * getFragments hand out the same instances.
     */
    public class AuthPagerAdapter extends FragmentPagerBase<CredentialsFragment> {
        List<CredentialsFragment> fragments = new ArrayList<>();

        public AuthPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());

            // The position argument must equal the list index, since onFieldChanged skips the
            // sender by comparing the two.
            fragments.add(CredentialsFragment.newInstance(CredentialsFragment.PRIVATE_TYPE,
                    0,
                    getIntent().getStringExtra("account_number"),
                    getIntent().getStringExtra(CredentialsFragment.EMAIL_KEY)));
            fragments.add(CredentialsFragment.newInstance(CredentialsFragment.BUSINESS_TYPE,
                    1,
                    getIntent().getStringExtra("account_number"),
                    getIntent().getStringExtra(CredentialsFragment.EMAIL_KEY)));
        }

        public List<CredentialsFragment> getFragments() {
            return fragments;
        }

        @Override
        public CredentialsFragment createFragment(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            if (i == 0) {
                return getString(StringResourceIds.stringPrivateTab);
            } else {
                return getString(StringResourceIds.stringBusinessTab);
            }
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two fragments added in the constructor.
            return 2;
        }
    }

    /**
     * Adds the dialog over the whole content area with tag "dialog_" and a back stack entry named
     * after its class.
     */
    public void showDialogFragment(Fragment dialogFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, dialogFragment, "dialog_")
                .addToBackStack(dialogFragment.getClass().getName())
                .commit();
    }
}
