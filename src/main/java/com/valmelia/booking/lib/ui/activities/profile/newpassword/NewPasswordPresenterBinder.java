/*
 * Moxy's delegate for NewPasswordFragment reads the field list returned here. When no presenter
 * exists under the field's tag, it asks providePresenter for one, then passes it to bind, which
 * stores it in the fragment.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of NewPasswordFragment; it holds exactly one, for presenter.
 */
public class NewPasswordPresenterBinder extends PresenterBinder<NewPasswordFragment> {

    @Override
    public List<PresenterField<NewPasswordFragment>> getPresenterFields() {
        List<PresenterField<NewPasswordFragment>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<NewPasswordFragment> {
        public PresenterBinding() {
            // Tag "presenter" with LOCAL type keeps the presenter with this fragment's own
            // delegate; the null id means no custom presenter id is supplied.
            super("presenter", PresenterType.LOCAL, null, NewPasswordPresenter.class);
        }

        @Override
        public void bind(NewPasswordFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter and the declared class both give
            // NewPasswordPresenter.
            target.presenter = (NewPasswordPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NewPasswordFragment target) {
            return new NewPasswordPresenter();
        }
    }
}
