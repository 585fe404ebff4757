/*
 * Builds a read-only settings screen. onCreate inflates the layout and makes the toolbar the
 * action bar with an up arrow. It then fills one text view with the server link, version name,
 * time zone id and locale taken from the injected AppConfig.
 */
package com.valmelia.booking.lib.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.ui.common.ActivityComponent;

/**
 * Debug screen, opened from the splash screen in debug builds, that shows the app's settings.
 * It runs without sign-in.
 */
public class ConfigActivity extends ViewCacheBase implements ActivityComponent {

    /**
     * Must be set by injection before onCreate runs, since onCreate reads it.
     */
    @Inject
    private AppConfig appConfig;

    public static Intent intent(Context context) {
        return new Intent(context, ConfigActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        EchoToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ui_config_title));
        // The action bar is the EchoToolbar's inner Toolbar; its own title is hidden so that only
        // the title set on the EchoToolbar shows.
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView settingsView = findViewById(R.id.settingsText);
        // The four values fill the format arguments of ui_config_settings in this order, with the
        // locale passed as its string form.
        settingsView.setText(getString(R.string.ui_config_settings,
                appConfig.getServerLink(),
                appConfig.getVersionName(),
                appConfig.getTimeZoneId(),
                appConfig.getLocale().toString()));
    }
}
