/*
 * Wires RoboGuice into the activity lifecycle. onCreate fetches the injector and EventManager and
 * injects non-view fields before super.onCreate. onContentChanged injects view fields once content
 * is set. The other overrides pair the platform callback with a matching event. eventManager is
 * assigned only in onCreate, so every other override depends on onCreate having run first.
 * getScopedObjectMap exposes this activity's scoped-object map, and onDestroy destroys the
 * activity's injector.
 */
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
import roboguice.context.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.context.event.OnStartEvent;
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
    /**
     * Filled in by the member injection in onCreate; this class never reads it.
     */
    @Inject
    ContentViewListener ignored;
    protected EventManager eventManager;
    /**
     * getScopedObjectMap returns this same map, so entries stored through it land here.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventManager.fire(new OnActivityResultEvent(this, requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Read before super, so the event carries the configuration in effect before the change
        // alongside the new one.
        final Configuration currentConfig = getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);
        eventManager.fire(new OnConfigurationChangedEvent<>(this, currentConfig, newConfig));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every content change, such as each setContentView, and re-injects view fields
        // against the views now present.
        RoboGuice.getInjector(this).injectViewMembers(this);
        eventManager.fire(new OnContentChangedEvent(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The event manager and non-view fields are ready before super.onCreate, so they are
        // usable by anything super triggers. OnCreateEvent fires only after super returns.
        RoboInjector injector = RoboGuice.getInjector(this);
        eventManager = injector.getInstance(EventManager.class);
        injector.injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        eventManager.fire(new OnCreateEvent<>(this, savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        // The nested finally blocks ensure super.onDestroy still runs if the event or destroyInjector
        // throws.
        try {
            eventManager.fire(new OnDestroyEvent<>(this));
        } finally {
            try {
                RoboGuice.destroyInjector(this);
            } finally {
                super.onDestroy();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        eventManager.fire(new OnNewIntentEvent(this));
    }

    @Override
    protected void onPause() {
        // Like most callbacks here, super runs first and the event follows. onStop and onDestroy
        // instead fire before calling super.
        super.onPause();
        eventManager.fire(new OnPauseEvent(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventManager.fire(new OnRestartEvent(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventManager.fire(new OnResumeEvent(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventManager.fire(new OnStartEvent<>(this));
    }

    @Override
    protected void onStop() {
        try {
            // Fires before super.onStop. The finally keeps super.onStop running even if a listener
            // throws.
            eventManager.fire(new OnStopEvent(this));
        } finally {
            super.onStop();
        }
    }
}
