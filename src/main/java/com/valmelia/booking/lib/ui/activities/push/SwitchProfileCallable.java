/*
 * Wraps one profile switch as a Callable so performSwitch can run it through
 * Observable.fromCallable on the io scheduler. call forwards to the presenter's public
 * switchProfile, and any exception it throws reaches onSwitchFailed.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.RestoreSessionException;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class SwitchProfileCallable implements Callable<Object> {

    public final PushSwitchAccountPresenter presenter;
    public final Profile profile;

    public SwitchProfileCallable(PushSwitchAccountPresenter presenter, Profile profile) {
        this.presenter = presenter;
        this.profile = profile;
    }

    @Override
    public final Object call() throws RestoreSessionException, IOException {
        return presenter.switchProfile(profile);
    }
}
