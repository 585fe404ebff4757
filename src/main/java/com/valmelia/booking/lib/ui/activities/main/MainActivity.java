/*
 * Abstract base screen that puts a navigation drawer around a layout chosen by a subclass, shows
 * the current user's details in the drawer header and shows an account item in its sticky footer.
 * onCreate sets the layout, then initUI passes the login manager and sync notificator to the two
 * presenters, builds the drawer, finds the header views, sets up the toolbar and asks both
 * presenters to load their data. The presenters answer through the MainView and ProfileDetailsView
 * methods below, which fill the header, rebuild the footer and start the account screens. Results
 * from the account-type and profile screens are sent back to the drawer presenter or close this
 * activity. The BookingListView methods have empty bodies.
 */
package com.valmelia.booking.lib.ui.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.about.AboutActivity;
import com.valmelia.booking.lib.ui.activities.account.AddAccountActivity;
import com.valmelia.booking.lib.ui.activities.account.accounttype.SelectAccountTypeActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListView;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.view.AlternateDrawerItem;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.NavigationDrawerItem;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseStatusBarActivity;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.List;

/**
 * These two action strings are the same ones matched in onReceiveUpdate, so a change to one list
 * needs the same change in the other.
 */
@Tags({"com.magenta.booking.android.extra.switch_account", "com.magenta.booking.android.extra.logout"})
public abstract class MainActivity extends BaseStatusBarActivity implements MainView, ProfileDetailsView, BookingListView {

    // onActivityResult handles only these two request codes and passes any other code to the
    // superclass, so a superclass request that uses 0 or 100 would never reach the superclass.
    private static final int REQUEST_CODE_ACCOUNT_TYPE = 0;
    private static final int REQUEST_CODE_PROFILE = 100;

    // Stays null until initUI builds it in onCreate; onBackPressed, openDrawer, the header setters
    // and showFooter all read it.
    protected Drawer drawer;

    // Header views, looked up by findViews from the drawer's header layout; they stay null until
    // the drawer is built.
    private TextView textAccount;
    private TextView textFirstName;
    private TextView textLastName;
    private TextView textPhone;
    private TextView textEmail;

    // Passed to drawerPresenter in initUI, which calls sendBroadcastNotification on it after a
    // profile switch.
    @Inject
    SyncProcessor.SyncNotificator notificator;

    // Set by the bind methods in MainPresenterBinder, which name these fields by string, so
    // renaming a field means changing the binder as well. initUI dereferences drawerPresenter and
    // userDetailsPresenter, so both must be bound before super.onCreate returns.
    public BookingListPresenter bookingListPresenter;
    MainPresenter drawerPresenter;
    UserDetailsPresenter userDetailsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initUI, which looks up the toolbar in this layout with findViewById.
        setContentView(getLayoutRes());
        initUI(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back closes it and the activity stays. Otherwise the
        // default back handling runs.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens the drawer, and returning true marks the click as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveUpdate(String action) {
        super.onReceiveUpdate(action);
        // For switch_account the header and footer are reloaded and the drawer is opened to show
        // the new account. For logout the welcome screen is started but this activity is not
        // finished here. Any other action does nothing beyond the superclass call.
        switch (action) {
            case "com.magenta.booking.android.extra.switch_account":
                updateInfo();
                openDrawer();
                break;
            case "com.magenta.booking.android.extra.logout":
                startActivity(WelcomeActivity.intent(this));
                break;
        }
    }

    private void initUI(Bundle savedInstanceState) {
        Toolbar toolbar = ((EchoToolbar) findViewById(ResourceIds.toolbar)).getToolbar();

        // Both presenters read the login manager in updateInfo at the end of this method, so their
        // dependencies must be set before that call.
        userDetailsPresenter.setLoginManager(loginManager);
        drawerPresenter.setDependencies(loginManager, notificator);
        // The drawer must exist before findViews, which reads every header view through
        // drawer.getHeader().
        drawer = buildDrawer(savedInstanceState, toolbar);

        findViews();
        handleToolbar(toolbar);
        updateInfo();
    }

    private void findViews() {
        textLastName = ((TextView) drawer.getHeader().findViewById(ResourceIds.lastName));
        textFirstName = ((TextView) drawer.getHeader().findViewById(ResourceIds.firstName));
        textPhone = ((TextView) drawer.getHeader().findViewById(ResourceIds.phone));
        textEmail = ((TextView) drawer.getHeader().findViewById(ResourceIds.email));
        textAccount = ((TextView) drawer.getHeader().findViewById(ResourceIds.account));
    }

    private void handleToolbar(Toolbar toolbar) {
        // The toolbar must be the action bar before the drawer toggle's indicator is enabled on
        // it.
        setSupportActionBar(toolbar);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        // The navigation click makes the same drawer.openDrawer() call as openDrawer().
        drawer.getActionBarDrawerToggle().setToolbarNavigationClickListener(v -> drawer.openDrawer());
    }

    // Builds the drawer around the toolbar with the header layout and the items from
    // getDrawerItems. withSavedInstance lets a recreated activity restore the drawer's earlier
    // state. Fits-system-windows is turned off on the drawer layout after build.
    private Drawer buildDrawer(Bundle savedInstanceState, Toolbar toolbar) {
        Drawer drawer = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withHeader(ViewResourceIds.drawerHeader)
                .withSelectedItem(-1L)
                .withHeaderDivider(false)
                .addDrawerItems(getDrawerItems())
                .withStickyFooterShadow(false)
                .withSavedInstance(savedInstanceState)
                .build();

        drawer.getDrawerLayout().setFitsSystemWindows(false);
        return drawer;
    }

    // Returns false, which each item's click listener hands back to the drawer library as "not
    // consumed", so the library goes on with its default click handling. The footer item's
    // listener returns true instead.
    private boolean openActivity(Intent intent) {
        startActivity(intent);
        return false;
    }

    protected void openDrawer() {
        drawer.openDrawer();
    }

    protected boolean openAboutScreen() {
        return openActivity(AboutActivity.intent(this));
    }

    protected boolean openPickupScreen() {
        return openActivity(navigationManager.pickupIntent(this, true));
    }

    protected boolean openHistoryScreen() {
        return openActivity(navigationManager.bookingListIntent(this));
    }

    protected boolean openProfileScreen() {
        // Started for a result: in onActivityResult, RESULT_OK under REQUEST_CODE_PROFILE finishes
        // this activity.
        startActivityForResult(ProfileActivity.intent(this), REQUEST_CODE_PROFILE);
        return false;
    }

    // Four non-selectable items, in order: pickup, history, profile and about. Only pickup has a
    // real, tinted icon; the others use a ColorDrawable of color 0, which is fully transparent.
    // The about title is formatted with the app name. Subclasses can override this to change the
    // list.
    protected PrimaryDrawerItem[] getDrawerItems() {
        return new PrimaryDrawerItem[] {
                new NavigationDrawerItem()
                        .withName(StringResourceIds.pickupTitle)
                        .withIconColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.colorDrawerIcon))
                        .withIcon(DrawableIds.pickupIcon)
                        .withSelectable(false)
                        .withOnDrawerItemClickListener((view1, i, drawerItem1) -> openPickupScreen()),

                new NavigationDrawerItem()
                        .withName(StringResourceIds.historyTitle)
                        .withIcon(new ColorDrawable(0))
                        .withSelectable(false)
                        .withOnDrawerItemClickListener((view12, i, drawerItem12) -> openHistoryScreen()),

                new NavigationDrawerItem()
                        .withName(StringResourceIds.profileTitle)
                        .withSelectable(false)
                        .withIcon(new ColorDrawable(0))
                        .withOnDrawerItemClickListener((view13, i, drawerItem13) -> openProfileScreen()),

                new NavigationDrawerItem()
                        .withName(getString(StringResourceIds.aboutTitleFormat, getString(StringResourceIds.appName)))
                        .withSelectable(false)
                        .withIcon(new ColorDrawable(0))
                        .withOnDrawerItemClickListener((view14, i, drawerItem14) -> openAboutScreen())
        };
    }

    // The returned layout must contain an EchoToolbar with id ResourceIds.toolbar, because initUI
    // casts that view and takes its toolbar.
    protected abstract int getLayoutRes();

    // Called after a profile switch succeeds. Only the footer is rebuilt here; the header details
    // are reloaded only by updateInfo.
    @Override
    public void accountSwitched() {
        drawerPresenter.updateFooter();
    }

    @Override
    public void hideProgress() {
        // Finds the dialog to dismiss by its class, matching the ProgressDialogFragment that
        // showProgress creates.
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressDialogFragment.newInstance());
    }

    // Both presenters read the current user from the login manager again, so the header and footer
    // show the account that is current at this moment.
    private void updateInfo() {
        userDetailsPresenter.loadUserDetails();
        drawerPresenter.updateFooter();
    }

    @Override
    public void openBookingDetails(Long bookingId) {
        // do nothing
    }

    @Override
    public void showBookings(List<Booking> bookingsWithReservation, List<Booking> bookings, boolean hasMore) {
        // do nothing
    }

    // MainPresenter's profile-switch errors other than AuthenticationException arrive here through
    // MainViewState, and this method displays nothing.
    @Override
    public void showError(BookingException error) {
        // do nothing
    }

    @Override
    public void showError(Throwable throwable) {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For REQUEST_CODE_ACCOUNT_TYPE, resultCode 2 takes the business branch, and every other
        // code, including RESULT_OK (-1) and RESULT_CANCELED (0), takes the private branch. Each
        // branch opens the login screen only when the current profile matches it.
        switch (requestCode) {
            case REQUEST_CODE_ACCOUNT_TYPE:
                if (resultCode == 2) {
                    drawerPresenter.showBusinessLoginIfNeeded();
                } else {
                    drawerPresenter.showPrivateLoginIfNeeded();
                }
                break;
            case REQUEST_CODE_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void showSelectAccountType() {
        startActivityForResult(SelectAccountTypeActivity.intent(this), REQUEST_CODE_ACCOUNT_TYPE);
    }

    @Override
    public void showAddAccountDialog(boolean isPrivate) {
        startActivity(AddAccountActivity.intent(this, isPrivate));
    }

    @Override
    public void showLoginScreen(boolean isPrivate) {
        startActivity(AuthActivity.createIntent(this, false, isPrivate));
    }

    @Override
    public void showFirstName(String firstName) {
        textFirstName.setText(firstName);
    }

    @Override
    public void showLastName(String lastName) {
        // Only the last name goes through TextViewHelper.setTextOrHide; the other header fields
        // are set directly with setText.
        TextViewHelper.setTextOrHide(textLastName, lastName);
    }

    @Override
    public void showPhone(String phone) {
        textPhone.setText(phone);
    }

    @Override
    public void showEmail(String email) {
        textEmail.setText(email);
    }

    @Override
    public void showAccountName(String name) {
        textAccount.setText(name);
    }

    @Override
    public void setBackgroundColor(int color) {
        drawer.getHeader().findViewById(ResourceIds.headerBackground).setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void showFooter(String accountName, boolean isPrivate) {
        // The footer item's click listener sends every click to drawerPresenter.onFooterClicked
        // and returns true. Its icon follows isPrivate.
        SecondaryDrawerItem footerItem = new AlternateDrawerItem()
                .withName(accountName)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, i, drawerItem) -> {
                    drawerPresenter.onFooterClicked();
                    return true;
                })
                .withIcon(isPrivate ? DrawableIds.footerPrivateIcon : DrawableIds.footerBusinessIcon);
        // A new footer item is built on every call. drawer.removeAllStickyFooterItems() is called before each
        // drawer.addStickyFooterItem(footerItem).
        drawer.removeAllStickyFooterItems();
        drawer.addStickyFooterItem(footerItem);
    }
}
