/*
 * Builds an About screen: onCreate inflates the layout, wires the toolbar and two click streams,
 * then fills a container with up to five rows, each with an icon, a title and a description. The
 * first row is always added and the others depend on boolean resources. Clicking the rate view
 * tries to open a rate link through ViewUtils.dialUri and shows an error dialog when that returns
 * false. Clicking the email view starts a mailto intent for a feedback address. Footer visibility
 * comes from a resource flag and email visibility from the injected AppConfig.
 */
package com.valmelia.booking.lib.ui.activities.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.ActionItemView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.Bool;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

public class AboutActivity extends ViewCacheBase {

    /**
     * Parent for the rows added by addItem; it stays null until injectViews runs, so every addItem
     * call must come after it.
     */
    private ViewGroup container;
    private TextView rateView;
    private TextView emailView;
    private View footerView;

    /**
     * Field-injected configuration, read once in onCreate to decide whether the feedback email
     * view is shown.
     */
    @Inject
    private AppConfig appConfig;

    /**
     * Looks up the views and subscribes the click handlers. The action bar shows an up affordance
     * but hides its own title, since the title is set on the EchoToolbar itself. The null check
     * skips action bar setup when no support action bar results from setSupportActionBar.
     */
    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringResourceIds.aboutTitle));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        container = (ViewGroup) findViewById(ResourceIds.itemsContainer);
        rateView = (TextView) findViewById(ResourceIds.rateView);
        footerView = findViewById(ResourceIds.footer);
        emailView = (TextView) findViewById(ResourceIds.emailView);

        // Each click passes through RxTransformers.clickTransformer before its handler runs; the
        // handlers ignore the emitted value.
        com.jakewharton.rxbinding.view.RxView.clicks(rateView).compose(RxTransformers.clickTransformer()).subscribe(v -> onRateClick(v));
        com.jakewharton.rxbinding.view.RxView.clicks(emailView).compose(RxTransformers.clickTransformer()).subscribe(v -> onEmailClick(v));
    }

    /**
     * Appends one ActionItemView row at the end of the container, so rows appear in the order
     * addItem is called.
     */
    private void addItem(Drawable icon, String title, String description) {
        ActionItemView item = new ActionItemView(this, icon, title, description);
        container.addView(item);
    }

    /**
     * Explicit intent with no extras; the screen reads no input from its caller.
     */
    public static Intent intent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    private void onRateClick(Void v) {
        rateApp();
    }

    private void onEmailClick(Void v) {
        sendFeedbackEmail();
    }

    /**
     * The rate link string goes through the shared formatter's phoneText before it reaches
     * ViewUtils.dialUri, and the boolean that call returns decides the fallback.
     */
    private void rateApp() {
        // Falls back to an error dialog when the link can't be opened
        if (!ViewUtils.dialUri(this, BookingFormatterHolder.getInstance().getFormatter().phoneText(StringResourceIds.rateAppUri))) {
            showRateDialog();
        }
    }

    /**
     * Uses ACTION_SENDTO with a mailto URI built from the feedbackEmail string, which limits the
     * handlers to apps that accept that scheme.
     */
    private void sendFeedbackEmail() {
        startActivity(
                new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(StringResourceIds.feedbackEmail), null))
        );
    }

    /**
     * Shows a title-and-message dialog through this class's showDialog rather than
     * DialogFragment.show, so the dialog lands in the dialogContainer view.
     */
    private void showRateDialog() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                DialogOptions.create()
                        .setMessage(getString(StringResourceIds.rateErrorMessage))
                        .setTitle(getString(StringResourceIds.rateErrorTitle)),
                null
        );

        showDialog(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityAbout);

        // Must run before the addItem calls and the visibility lines below, which all use fields
        // it assigns.
        injectViews();

        addItem(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.firstItemIcon), getString(StringResourceIds.firstItemTitle), getString(StringResourceIds.firstItemDescription));

        // Rows two to five each have their own boolean resource, so the list holds one to five
        // rows, always in this fixed order.
        if (getResources().getBoolean(Bool.showSecondItem))
            addItem(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.secondItemIcon), getString(StringResourceIds.secondItemTitle), getString(StringResourceIds.secondItemDescription));

        if (getResources().getBoolean(Bool.showThirdItem))
            addItem(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.thirdItemIcon), getString(StringResourceIds.thirdItemTitle), getString(StringResourceIds.thirdItemDescription));

        if (getResources().getBoolean(Bool.showFourthItem))
            addItem(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.fourthItemIcon), getString(StringResourceIds.fourthItemTitle), getString(StringResourceIds.fourthItemDescription));

        if (getResources().getBoolean(Bool.showFifthItem))
            addItem(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.fifthItemIcon), getString(StringResourceIds.fifthItemTitle), getString(StringResourceIds.fifthItemDescription));

        footerView.setVisibility(getResources().getBoolean(Bool.showFooter) ? View.VISIBLE : View.GONE);
        // Email visibility is the only setting here that comes from AppConfig rather than from
        // resources.
        emailView.setVisibility(appConfig.isEmailEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDialog(Fragment dialog) {
        // Adds the fragment into the dialogContainer view with the tag "dialog" and pushes a
        // back-stack entry named after its class, so Back removes the dialog before it leaves the
        // screen.
        getSupportFragmentManager().beginTransaction().add(ResourceIds.dialogContainer, dialog, "dialog").addToBackStack(dialog.getClass().getName()).commit();
    }

}
