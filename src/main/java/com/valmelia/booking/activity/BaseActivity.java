/*
 * Base for the app's screens: it wraps the context for ViewPump, styles the status bar, builds a
 * FragmentNavigator for dialogs and drives an MvpDelegate through its lifecycle. The delegate is
 * created in onCreate, attached in onResume, detached in onStop and destroyed only when finishing.
 * Subclasses with a non-empty Tags annotation get a DataUpdateReceiver that passes each matching
 * intent extra key to onReceiveUpdate. Each resume also checks login state, and together with
 * onPause it starts and stops the application's background timer.
 */
package com.valmelia.booking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.arellomobile.mvp.MvpDelegate;
import com.google.inject.Inject;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.ui.dialogs.FragmentNavigator;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.annotation.AnnotationLookup;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.ui.common.ActivityComponent;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends BaseRoboActivity {

    public static final String EXTRA_BOOKING = "com.magenta.booking.android.extra.booking";
    public static final String EXTRA_DATA = "data";
    private static final String TAG = StringHelper.classNameOf(ViewCacheBase.class);

    /**
     * Set in onCreate, so showDialog and dismissDialog must not be called before super.onCreate
     * has run.
     */
    private FragmentNavigator fragmentShower;


    private static class DataUpdateReceiver extends BroadcastReceiver {

        private BaseActivity activity;
        private IntentFilter intentFilter;
        private boolean registered;

        private IntentFilter getIntentFilter() {
            if (intentFilter == null) {
                intentFilter = new IntentFilter("com.magenta.booking.android.action.data_updated");
            }

            return intentFilter;
        }

        /**
         * The registered flag makes repeat calls no-ops, since onResume calls this on every
         * resume. An IllegalArgumentException during registration is logged and not thrown.
         */
        public synchronized void register() {
            if (!registered) {
                try {
                    activity.registerReceiver(this, getIntentFilter());
                } catch (IllegalArgumentException e) {
                    ApplicationLog.r(TAG, "exception during register receiver", e);
                }

                registered = true;
            }
        }

        public synchronized void unregister() {
            if (registered) {
                try {
                    activity.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    ApplicationLog.r(TAG, "exception during unregister receiver", e);
                }

                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The annotation cannot be null here because configureReceiver only creates the
            // receiver when it exists. Example: with Tags({"a","b"}) and an intent that carries
            // only extra "b", onReceiveUpdate("b") is called once.
            Tags tags = activity.receiverAnnotationHelper.getAnnotation();

            String[] values = tags.value();
            if (!ViewUtils.isEmptyArray(values)) {
                for (String key : values) {
                    if (intent.hasExtra(key)) {
                        activity.onReceiveUpdate(key);
                    }
                }
            }
        }

        private DataUpdateReceiver(BaseActivity activity) {
            this.activity = activity;
            registered = false;
        }
    }

    private DataUpdateReceiver updateReceiver;
    private AnnotationLookup<Tags> receiverAnnotationHelper;

    @Inject
    protected LoginManager loginManager;
    @Inject
    protected NavigationManager navigationManager;
    @Inject
    protected PushTokenManager pushTokenManager;

    private MvpDelegate mvpDelegate;

    /**
     * Leaves updateReceiver null when the subclass has no Tags or an empty value list, which is
     * why every use of it is null-checked.
     */
    private void configureReceiver() {
        Tags tags = receiverAnnotationHelper.getAnnotation();
        if (tags != null && !ViewUtils.isEmptyArray(tags.value())) {
            updateReceiver = new DataUpdateReceiver(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, lets ViewPump intercept
        // view inflation on every screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void dismissDialog(Class<? extends androidx.fragment.app.DialogFragment> clazz) {
        fragmentShower.removeFragment(clazz);
    }

    public MvpDelegate getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegate<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public void onBackPressed() {
        // While fragment state is saved, back does nothing at all. Otherwise the top back-stack
        // entry is popped, and the activity finishes only when there was nothing to pop.
        if (!getSupportFragmentManager().isStateSaved() && !getSupportFragmentManager().popBackStackImmediate()){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar();

        receiverAnnotationHelper = new AnnotationLookup<Tags>(getClass(), Tags.class);
        configureReceiver();

        fragmentShower = new FragmentNavigator(new FragmentNavigator.FragmentHost() {
            @Override
            public Integer containerId() {
                return android.R.id.content;
            }

            @Override
            public FragmentManager fragmentManager() {
                return getSupportFragmentManager();
            }
        });

        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only here, so it stays registered across pause and stop and
        // can call onReceiveUpdate while the screen is in the background.
        if (updateReceiver != null) {
            updateReceiver.unregister();
        }

        // When the activity is only being recreated (isFinishing is false), the delegate's
        // onDestroy is skipped.
        if (isFinishing()) {
            getMvpDelegate().onDestroy();
        }
    }

    /**
     * Empty hook that DataUpdateReceiver calls once for each tag key found in the broadcast;
     * subclasses override it.
     */
    public void onReceiveUpdate(String key) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back; any other item returns false without consulting
        // super.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((BaseApplication) getApplication()).startBackgroundTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ApplicationLog.o("last_opened_activity", getClass().getSimpleName());

        if (updateReceiver != null) {
            updateReceiver.register();
        }

        getMvpDelegate().onAttach();

        // Without valid auth info, sync is stopped and the auth screen is started;
        // ActivityComponent screens are exempt. Execution continues after finish, so the
        // background check below still runs.
        if (!loginManager.hasCorrectAuthInfo() && !(this instanceof ActivityComponent)) {
            BaseApplication application = (BaseApplication) getApplication();
            application.getSyncProcessor().postStop();

            startActivity(navigationManager.authIntent(this, true, false));
            finish();
        }

        // When the application's inBackground flag is set, a sync and a push token update run
        // before the timer is stopped.
        BaseApplication application = (BaseApplication) getApplication();
        if (application.inBackground) {
            Log.d(TAG, "Returned from background");
            ((BaseApplication) this.getApplication()).getSyncProcessor().synchronize();
            pushTokenManager.updateTokenIfNeeded();
        }

        application.stopBackgroundTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        getMvpDelegate().onDetach();
        super.onStop();
    }

    /**
     * Uses a stable layout with the light-status-bar flag, clears the translucent and fullscreen
     * flags and colours the bar with ColorIds.statusBar. It runs early in onCreate, and subclasses
     * may override it.
     */
    protected void setupStatusBar() {
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.statusBar));
    }

    public void showDialog(Fragment fragment, String tag) {
        fragmentShower.addFragmentWithTag(fragment, tag);
    }

    public void showDialog(Fragment fragment) {
        fragmentShower.addFragment(fragment);
    }
}
