/*
 * Hosts the new-password screen around a single NewPasswordFragment. On a fresh start it creates
 * the fragment and commits it into the fragment container. After recreation it looks up the
 * existing fragment by its class-name tag instead of adding a second copy. It then installs the
 * custom toolbar as the support action bar, with an up arrow and no built-in title. When the
 * fragment reports success through onPasswordChanged, the screen shows a long toast, returns
 * RESULT_OK to its caller and finishes.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

public class NewPasswordActivity extends ViewCacheBase {

    /**
     * The same tag is used to add the fragment and to find it after recreation, so both uses must
     * stay in step.
     */
    private static final String fragmentTag = NewPasswordFragment.class.getName();

    NewPasswordFragment fragment;

    public static Intent intent(Context context) {
        return new Intent(context, NewPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityNewPassword);
        if (savedInstanceState == null) {
            fragment = NewPasswordFragment.newInstance();
            // commitNow runs the transaction synchronously, so the fragment is already attached
            // before injectViews runs.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.fragmentContainer, fragment, fragmentTag)
                    .commitNow();
        } else {
            // The FragmentManager restores the fragment itself, so only the reference is recovered
            // here.
            fragment = (NewPasswordFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        injectViews();
    }

    private void injectViews() {
        EchoToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.newPasswordTitle);
        setSupportActionBar(toolbar.getToolbar());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title was already set on the EchoToolbar, so the action bar's own title is
            // turned off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void onPasswordChanged() {
        Toast.makeText(this, StringResourceIds.passwordChangedMessage, Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
