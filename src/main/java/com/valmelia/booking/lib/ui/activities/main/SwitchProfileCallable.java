/*
 * Runs one profile switch as a Callable for Observable.fromCallable in MainPresenter. call
 * delegates to presenter.switchProfile, ignores its result and returns null, so any exception goes
 * to the subscriber's error callback.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.RestoreSessionException;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class SwitchProfileCallable implements Callable<Object> {
    public final MainPresenter presenter;
    public final Profile profile;

    public SwitchProfileCallable(MainPresenter presenter, Profile profile) {
        this.presenter = presenter;
        this.profile = profile;
    }

    @Override
    public final Object call() throws RestoreSessionException, IOException {
        presenter.switchProfile(profile);
        return null;
    }
}
