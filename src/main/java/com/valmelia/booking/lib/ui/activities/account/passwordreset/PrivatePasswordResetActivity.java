/*
 * Hosts the private-account password reset as a paged flow. onCreate wires three presenters to the
 * injected web client and reads the email extra. It then builds a pager whose pages depend on a
 * configuration flag: either a single confirmation-link page, or an email page followed by an SMS
 * code page. The Next button submits whichever page is current. A successful reminder advances the
 * pager and makes the submit button resend the reminder. Reaching the SMS code page asks for SMS
 * permission, and a granted result registers a receiver whose messages go to the reset presenter.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SmsReceiver;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import java.util.ArrayList;
import java.util.List;

public class PrivatePasswordResetActivity extends ViewCacheBase implements RemindPasswordView, PrivatePasswordResetView, PasswordResetNavigation, ActivityComponent {
    @Inject
    BookingPropertiesProvider propertiesProvider;

    private SwitchViewPager viewPager;
    private InkPageIndicator pageIndicator;
    private Button nextButton;
    private Button submitButton;
    private TextView errorText;
    private ViewGroup contentContainer;
    private View progressView;
    private ViewGroup progressContainer;
    private ViewGroup pagerContainer;
    /**
     * The email taken from the launch intent. It stays null when the intent had no extras, and
     * every page the adapter builds receives it.
     */
    private String email;
    private ResetPagerAdapter pagerAdapter;
    /**
     * Only registerSmsReceiver sets this, so it stays null until SMS permission has been granted
     * and listening has started.
     */
    private SmsReceiver smsReceiver;

    /**
     * onCreate dereferences all three presenters, so each must be set before onCreate runs.
     */
    PrivatePasswordResetPresenter presenter;
    PasswordReminderPresenter passwordReminderPresenter;
    PasswordResetPresenter authHelper;

    @Inject
    WsClient wsClient;

    /**
     * Subscriber for submit clicks once a reminder has succeeded. The click value is ignored and
     * the reminder goes to the presenter's stored email.
     */
    private void remindPassword(Void v) {
        passwordReminderPresenter.remindCurrentEmail();
    }

    /**
     * Maps a page index to its fragment. getItem() returns the adapter's list entry, so an index outside
     * the list throws.
     */
    private Fragment createFragment(Integer position) {
        return pagerAdapter.getItem(position);
    }

    /**
     * Only the SMS code page triggers a permission request; the email page and the
     * confirmation-link page start no SMS handling.
     */
    private void onFragmentSelected(Fragment fragment) {
        if (fragment instanceof SmsCodeFragment) {
            presenter.requestSmsPermission();
        }
    }

    @Override
    public void unregisterSmsReceiver() {
        // Skips unregistering when no receiver was ever registered, for example when permission
        // was denied.
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);
    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public void registerSmsReceiver() {
        // Each call creates and registers a new receiver, and the field keeps only the most recent
        // one.
        smsReceiver = new SmsReceiver() {
            @Override
            public void onSmsReceived(String code) {
                // The raw SMS text goes to the presenter, which extracts the code and pushes it
                // back to the view as the password.
                presenter.onSmsCodeReceived(code);
            }
        };
        // Listens for the platform's incoming-SMS broadcast, which needs the RECEIVE_SMS
        // permission asked for in requestSmsPermission.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void requestSmsPermission() {
        // Request code 0 is what onRequestPermissionsResult matches to send this result to the
        // presenter.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 0);
    }

    @Override
    public void openPickupScreen() {

    }

    @Override
    public void openConfirmScreen(int pendingIntentCode, String message) {
        startActivity(PasswordResetConfirmActivity.intent(this));
    }

    @Override
    public void openLoginScreen(boolean isCreateAccountEnabled, String login, String password) {

    }

    @Override
    public void openResultScreen(String login, String message, int code) {

    }

    /**
     * Starts the flow with a prefilled email, stored under the same extra key that onCreate reads
     * back.
     */
    public static Intent createIntent(Context context, String email) {
        return new Intent(context, PrivatePasswordResetActivity.class)
                .putExtra("com.magenta.booking.android.extra.email", email);
    }

    private void onNextClicked(Void v) {
        // The cast assumes the current page is a RegistrationFragment; EmailFragment and
        // SmsCodeFragment both are.
        RegistrationFragment fragment = (RegistrationFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.submit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.privatePasswordResetActivity);
        viewPager = findViewById(ResourceIds.viewPager);
        pageIndicator = findViewById(ResourceIds.pageIndicator);
        nextButton = findViewById(ResourceIds.nextButton);
        submitButton = findViewById(ResourceIds.submitButton);
        errorText = findViewById(ResourceIds.errorText);
        contentContainer = findViewById(ResourceIds.contentContainer);
        progressView = findViewById(ResourceIds.progressView);
        progressContainer = findViewById(ResourceIds.progressContainer);
        pagerContainer = findViewById(ResourceIds.pagerContainer);
        submitButton.setText(StringResourceIds.submitLabel);

        EchoToolbar echoToolbar = findViewById(ResourceIds.toolbar);
        echoToolbar.setTitle(getString(StringResourceIds.toolbarTitle));
        setSupportActionBar(echoToolbar.getToolbar());
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The reset presenter is registered as a reminder listener so it learns which email the
        // reminder went to. Both the reminder presenter and the auth presenter need the web client
        // before they send any request.
        passwordReminderPresenter.addListener(presenter).init(wsClient);
        authHelper.init(wsClient);

        // Without extras the email stays null and the reminder presenter is not given one. The
        // pages are still built, with a null email.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            email = extras.getString("com.magenta.booking.android.extra.email");
            passwordReminderPresenter.setEmail(email);
        }
        // The adapter is built after the email is read because each page receives the email as an
        // argument.
        pagerAdapter = new ResetPagerAdapter(email, getSupportFragmentManager());
        // The indicator area shows only with more than one page. For example, the email-and-SMS
        // flow has 2 pages, so it is visible; the link flow has 1 page, so it is gone.
        pagerContainer.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 2 pages, position 1 is the last page: submit becomes visible and Next shows
                // the confirm label. At position 0, submit is invisible but keeps its layout
                // space.
                final boolean lastPage = position == pagerAdapter.getCount() - 1;
                submitButton.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);
                nextButton.setText(lastPage ? StringResourceIds.confirmLabel : StringResourceIds.nextLabel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // RxBinding emits the current page on subscribe as well as on each later change. Every
        // selection is mapped to its fragment and checked, so landing on the SMS page requests
        // permission.
        RxViewPager.pageSelections(viewPager)
                .map(this::createFragment)
                .subscribe(this::onFragmentSelected);
        // Swiping is turned off, so pages change only through nextPage after a successful reminder
        // and through Back.
        viewPager.setPagingEnabled(false);
        pageIndicator.setViewPager(viewPager);
        // Next clicks pass through the app's scheduler transformer and then submit the current
        // page.
        RxView.clicks(nextButton)
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onNextClicked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 0, the one used by requestSmsPermission, is handled here; any other code goes
        // to the default handling.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // SMS listening starts only when the grant succeeds, but the keyboard is shown either
            // way.
            if (ViewUtils.isGranted(grantResults))
                presenter.startSmsListening();
            ViewUtils.showKeyboard(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves one page left while not on the first page, for example from the SMS page back
        // to the email page. On the first page it hides the keyboard and leaves the activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            ViewUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    public void showError(BookingException error) {
        // The resolver turns the exception into display text. The content container is expanded so
        // the error is visible, and remindSuccessful collapses it again.
        errorText.setText(new ErrorMessageResolver().getErrorMessage(error));
        ViewAnimationsKt.expand(contentContainer);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // While progress shows, the children of the progress container are disabled so no new
        // submit can start; hideProgress enables them again.
        ViewUtils.setChildrenEnabled(progressContainer, false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        ViewUtils.setChildrenEnabled(progressContainer, true);
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(this);
    }

    @Override
    public void remindSuccessful() {
        // Moves to the next page, which is the SMS code page in the two-page flow, and hides the
        // error area.
        viewPager.nextPage();
        ViewAnimationsKt.collapse(contentContainer);
        // From the first successful reminder on, clicking submit resends the reminder to the
        // stored email.
        RxView.clicks(submitButton)
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::remindPassword);
    }

    /**
     * Builds its page list once, in the constructor, from the confirmation-link flag. getItem and
     * getCount only read that fixed list, so this adapter's pages never change.
     */
    public class ResetPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        ResetPagerAdapter(String email, FragmentManager fragmentManager) {
            // 1: only the current fragment is resumed
            super(fragmentManager, 1);
            // Flag on gives one link-based page, built with the email, an empty string and the
            // private type. Flag off gives the email page followed by the SMS code page.
            if (propertiesProvider.isConfirmationLinkInPrivateResetEnabled())
                fragments.add(PasswordResetFragment2.newInstance(email, "", CredentialsFragment.PRIVATE_TYPE));
            else {
                fragments.add(EmailFragment.newInstance(email));
                fragments.add(SmsCodeFragment.newInstance(email));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to size minus 1 throws from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void showEmail(String email) {

    }
}
