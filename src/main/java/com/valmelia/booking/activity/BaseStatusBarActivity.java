/*
 * Makes the window lay out under the status bar with dark status-bar icons, then paints the bar
 * with the app's status-bar color.
 */
package com.valmelia.booking.activity;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.resources.ColorIds;

public abstract class BaseStatusBarActivity extends BaseActivity {

    @Override
    protected void setupStatusBar() {
        // Set flags on window to draw behind status bar.
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Translucent status is cleared so that the color set below is what the bar shows.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        w.setStatusBarColor(ContextCompat.getColor(this, ColorIds.statusBar));
    }
}
