/*
 * Runs a two-step business password reset inside a pager whose swiping is disabled. The first page
 * is an account number check. When the check reports success through onAccountNumberChecked, the
 * account number and recovery value go to PasswordResetPresenter and the pager moves to the last
 * page, a PasswordResetFragment2 built from the email and account number extras. The Next button
 * submits the check page and is hidden on the last page. Progress, inline errors and back or up
 * navigation are handled here for both pages, and a remind result opens
 * PasswordResetConfirmActivity.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.app.R;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetActivity extends ViewCacheBase implements PasswordResetNavigation, AccountNumberCheckView,
        ActivityComponent {

    /**
     * Holds a fixed list of two fragments created up front: index 0 is the account number check
     * and index 1 is the reset form. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in
     * view reaches the resumed state.
     */
    public static class ResetPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        ResetPagerAdapter(androidx.fragment.app.FragmentManager fm, String email, String accountNumber) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments.add((AccountNumberCheckFragment.newInstance(accountNumber, true)));
            fragments.add((PasswordResetFragment2.newInstance(email, accountNumber, CredentialsFragment.BUSINESS_TYPE)));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private SwitchViewPager pager;
    private ResetPagerAdapter adapter;
    private InkPageIndicator pageIndicator;
    private Button nextButton;
    private View pagerDivider;

    private TextView errorText;
    private ViewGroup errorContainer;

    PasswordResetPresenter presenter;
    private View progressView;
    private ViewGroup contentContainer;
    private String accountNumber;
    private String email;

    @Inject
    WsClient wsClient;

    AccountNumberCheckPresenter passwordPresenter;

    private void onNextClicked(View v) {
        // instantiateItem returns the fragment the FragmentManager already holds for position 0 if
        // there is one, so submit reaches the fragment actually on screen, even after recreation.
        AccountNumberCheckFragment fragment = (AccountNumberCheckFragment) adapter.instantiateItem(pager, 0);
        fragment.submit();
    }

    private void openConfirmScreen() {
        startActivity(PasswordResetConfirmActivity.intent(this));
    }

    /**
     * The extra keys must match the ones onCreate reads from the bundle.
     */
    public static Intent createIntent(Context context, String email, String accountNumber) {
        return new Intent(context, PasswordResetActivity.class)
                .putExtra("com.magenta.booking.android.extra.email", email)
                .putExtra("com.magenta.booking.android.extra.account_number", accountNumber);
    }

    @Override
    public void onRemindResult(int code, String info) {
        openConfirmScreen();
    }

    @Override
    public void onRemindError(BookingException e, String account) {

    }

    @Override
    public void onAccountNumberChecked(String accountNumber, String accountInfo) {
        presenter.setRecoveryValue(accountInfo);
        presenter.setAccountNumber(accountNumber);
        pager.setCurrentItem(adapter.getCount() - 1);
        ViewAnimationsKt.collapse(errorContainer);
    }

    @Override
    public void populateFields(String number, String email, int type) {

    }

    @Override
    public void showInfo(String name, String surname, String secondname, String phone, String status) {

    }

    @Override
    public void openLoginScreen(boolean businessEnabled, String accountNumber, String email) {

    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        ViewUtils.setChildrenEnabled(contentContainer, true);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        ViewUtils.setChildrenEnabled(contentContainer, false);
    }

    @Override
    public void showError(BookingException e) {
        errorText.setText(new ErrorMessageResolver().getErrorMessage(e));
        ViewAnimationsKt.expand(errorContainer);
    }

    /**
     * The account check's errors are shown inline like the others.
     */
    @Override
    public void showModalError(BookingException e, String errorMessage) {
        showError(e);
    }

    @Override
    public void onBackPressed() {
        // Back on the second page returns to the account check instead of leaving, since swiping
        // cannot move between pages.
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_pager_and_toolbar);
        pager = (SwitchViewPager) findViewById(R.id.pager);
        pageIndicator = (InkPageIndicator) findViewById(R.id.indicator);
        nextButton = (Button) findViewById(R.id.button_next);
        pagerDivider = findViewById(R.id.divider);
        errorText = (TextView) findViewById(R.id.layout_error_text);
        errorContainer = (ViewGroup) findViewById(R.id.layout_error_container);
        progressView = findViewById(R.id.progress_bar);
        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_passw_forgot_password));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both presenters receive the injected WsClient before the intent extras are applied.
        presenter.init(wsClient);
        passwordPresenter.init(wsClient, true);

        Bundle b = getIntent().getExtras();
        // Without extras, email and accountNumber stay null and are passed to the pager adapter
        // that way; setAccountState is called only when extras exist.
        if (b != null) {
            accountNumber = b.getString("com.magenta.booking.android.extra.account_number");
            email = b.getString("com.magenta.booking.android.extra.email");
            presenter.setAccountState(email, accountNumber, CredentialsFragment.BUSINESS_TYPE);
        }

        adapter = new ResetPagerAdapter(getSupportFragmentManager(), email, accountNumber);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // On the last page the button becomes INVISIBLE rather than GONE, so it keeps its
                // layout space.
                nextButton.setVisibility(arg0 == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Swiping between pages is turned off, so pages change only through the setCurrentItem
        // calls in this class.
        pager.setPagingEnabled(false);
        pageIndicator.setViewPager(pager);

        // The adapter always has two pages, so this is false and the divider, indicator and Next
        // button are shown.
        boolean hasSinglePage = pager.getAdapter().getCount() == 1;
        pagerDivider.setVisibility(hasSinglePage ? View.GONE : View.VISIBLE);
        pageIndicator.setVisibility(hasSinglePage ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(hasSinglePage ? View.INVISIBLE : View.VISIBLE);
        nextButton.setOnClickListener(PasswordResetActivity.this::onNextClicked);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up on any page after the first steps back one page and consumes the event. On the
            // first page it hides the keyboard and runs onBackPressed, and the event still reaches
            // the superclass.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            } else {
                ViewUtils.hideKeyboard(this);
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
