/*
 * Places a PrivatePasswordResetPresenter into SmsCodeFragment's presenter field. The WEAK type,
 * tag and class match ResetPresenterBinding in PrivatePasswordResetPresenterBinder. Whichever of
 * the two binds first creates the instance and the other receives it, so the code page and its
 * host share state while either one holds the presenter.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the SMS-code presenter, shared by tag with the host PrivatePasswordResetActivity.
 */
public class SmsCodeFragmentPresenterBinder extends PresenterBinder<SmsCodeFragment> {
    @Override
    public List<PresenterField<SmsCodeFragment>> getPresenterFields() {
        List<PresenterField<SmsCodeFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<SmsCodeFragment> {
        public PresenterBinding() {
            super("PrivatePasswordResetPresenter", PresenterType.WEAK, null, PrivatePasswordResetPresenter.class);
        }

        @Override
        public void bind(SmsCodeFragment target, MvpPresenter presenter) {
            target.presenter = (PrivatePasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SmsCodeFragment target) {
            // A new presenter is made only when none is stored under the tag, for example if the
            // fragment binds before the activity.
            return new PrivatePasswordResetPresenter();
        }
    }
}
