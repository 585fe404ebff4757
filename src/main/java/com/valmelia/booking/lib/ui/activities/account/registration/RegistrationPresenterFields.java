/*
 * Lists the presenter fields of RegistrationActivity for the MVP library's PresenterBinder.
 * getPresenterFields returns one binding per field. The library manages each presenter by the
 * binding's tag, type and class, uses providePresenter when it needs a new instance, and calls
 * bind to store the presenter in the activity field. Nine bindings are WEAK, and the one for the
 * resend timer is LOCAL.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;

import java.util.ArrayList;
import java.util.List;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class RegistrationPresenterFields extends PresenterBinder<RegistrationActivity> {
    @Override
    public List<PresenterField<RegistrationActivity>> getPresenterFields() {
        // A new list is built on every call. The order of the adds is the order in which the
        // bindings are returned.
        List<PresenterField<RegistrationActivity>> fields = new ArrayList<>();
        fields.add(new RegistrationPresenterBinding());
        fields.add(new RegistrationInfoPresenterBinding());
        fields.add(new RegistrationFinishPresenterBinding());
        fields.add(new ContactNamePresenterBinding());
        fields.add(new AccountNumberCheckPresenterBinding());
        fields.add(new EmailPresenterBinding());
        fields.add(new PhonePresenterBinding());
        fields.add(new PasswordPresenterBinding());
        fields.add(new ConfirmationCodePresenterBinding());
        fields.add(new ResendTimerPresenterBinding());
        return fields;
    }

    public class RegistrationPresenterBinding extends PresenterField<RegistrationActivity> {
        public RegistrationPresenterBinding() {
            // The constructor arguments are the tag, the presenter type, a null presenter id and
            // the presenter class. The library identifies the presenter by the tag, and bind's
            // cast must match the class.
            super("RegistrationPresenter", PresenterType.WEAK, null, RegistrationPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            // Writes into a field of the activity, so that field must be reachable from this
            // package. The cast throws ClassCastException if the delegate is of another type.
            target.presenter = (RegistrationPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationPresenter();
        }
    }

    public class RegistrationInfoPresenterBinding extends PresenterField<RegistrationActivity> {
        public RegistrationInfoPresenterBinding() {
            // The tag string is passed to the library exactly as written, and it need not match
            // the class name.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            // The info presenter is stored in the activity field profileFields.
            target.profileFields = (RegistrationInfoPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationInfoPresenter();
        }
    }

    public class RegistrationFinishPresenterBinding extends PresenterField<RegistrationActivity> {
        public RegistrationFinishPresenterBinding() {
            super("RegistrationFinishPresenter", PresenterType.WEAK, null, RegistrationFinishPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            // The finish presenter is stored in registrationInjector, cast to
            // RegistrationFinishPresenter.
            target.registrationInjector = (RegistrationFinishPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationFormPresenter();
        }
    }

    public class ContactNamePresenterBinding extends PresenterField<RegistrationActivity> {
        public ContactNamePresenterBinding() {
            super("ContactNamePresenter", PresenterType.WEAK, null, ContactNamePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            // Each field assigned by these binds must have the type named in its cast, or binding
            // fails when the presenter is delivered.
            target.contactNamePresenter = (ContactNamePresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ContactNamePresenter();
        }
    }

    public class AccountNumberCheckPresenterBinding extends PresenterField<RegistrationActivity> {
        public AccountNumberCheckPresenterBinding() {
            super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.accountNumberCheckPresenter = (AccountNumberCheckPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new AccountNumberCheckPresenter();
        }
    }

    public class EmailPresenterBinding extends PresenterField<RegistrationActivity> {
        public EmailPresenterBinding() {
            super("EmailPresenter", PresenterType.WEAK, null, EmailPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.emailPresenter = (EmailPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new EmailPresenter();
        }
    }

    public class PhonePresenterBinding extends PresenterField<RegistrationActivity> {
        public PhonePresenterBinding() {
            super("PhonePresenter", PresenterType.WEAK, null, PhonePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.phonePresenter = (PhonePresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new PhonePresenter();
        }
    }

    public class PasswordPresenterBinding extends PresenterField<RegistrationActivity> {
        public PasswordPresenterBinding() {
            // The tag is PasswordSetPresenter while the class is PasswordPresenter. The tag is
            // used as written.
            super("PasswordSetPresenter", PresenterType.WEAK, null, PasswordPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.passwordPresenter = (PasswordPresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new PasswordPresenter();
        }
    }

    public class ConfirmationCodePresenterBinding extends PresenterField<RegistrationActivity> {
        public ConfirmationCodePresenterBinding() {
            // The tag here is ConfirmationCodePresent. Changing any tag string changes the name
            // under which the library manages that presenter.
            super("ConfirmationCodePresent", PresenterType.WEAK, null, ConfirmationCodePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.confirmationCodePresenter = (ConfirmationCodePresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ConfirmationCodePresenter();
        }
    }

    public class ResendTimerPresenterBinding extends PresenterField<RegistrationActivity> {
        public ResendTimerPresenterBinding() {
            // This is the only LOCAL binding in the list, and its tag starts in lowercase. The
            // presenter class, ResendCodePresenter, comes from the parent account package.
            super("resendTimerPresenter", PresenterType.LOCAL, null, ResendCodePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter delegate) {
            target.resendCodePresenter = (ResendCodePresenter) delegate;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ResendCodePresenter();
        }
    }
}
