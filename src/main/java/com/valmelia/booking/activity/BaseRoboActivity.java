package com.valmelia.booking.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnCreateEvent;
import roboguice.activity.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnStartEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * AppCompat activity that injects its members with RoboGuice and fires
 * RoboGuice events for its lifecycle callbacks.
 */
public abstract class BaseRoboActivity extends AppCompatActivity implements RoboContext {
    @Inject
    ContentViewListener ignored;
    protected EventManager eventManager;
    /**
     * getScopedObjectMap returns this map itself, not a copy, so callers' changes are shared.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventManager.b(new OnActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Read before super runs, so the event carries the old configuration alongside the new
        // one.
        final Configuration currentConfig = getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);
        eventManager.b(new OnConfigurationChangedEvent(currentConfig, newConfig));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after super, so the new content view is already in place.
        RoboGuice.c(this).h(this);
        eventManager.b(new OnContentChangedEvent());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        RoboInjector injector = RoboGuice.c(this);
        eventManager = injector.d(EventManager.class);
        // Injection happens before super.onCreate, so fields are already set while super.onCreate
        // restores fragments.
        injector.g(this);
        super.onCreate(savedInstanceState);
        eventManager.b(new OnCreateEvent(savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        // The nested finally blocks ensure super.onDestroy still runs if the event or RoboGuice.a
        // throws.
        try {
            eventManager.b(new OnDestroyEvent());
        } finally {
            try {
                RoboGuice.a(this);
            } finally {
                super.onDestroy();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        eventManager.b(new OnNewIntentEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventManager.b(new OnPauseEvent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventManager.b(new OnRestartEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventManager.b(new OnResumeEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventManager.b(new OnStartEvent());
    }

    @Override
    protected void onStop() {
        // super.onStop runs even if sending the stop event throws.
        try {
            eventManager.b(new OnStopEvent());
        } finally {
            super.onStop();
        }
    }
}
