/*
 * Tells Moxy how to fill ProfileEditorFragment.presenter. When no presenter is stored,
 * providePresenter creates a ProfileEditorPresenter, and bind then assigns it, so the field must
 * be visible from this package.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of ProfileEditorFragment; it holds exactly one, for presenter.
 */
public class ProfileEditorPresenterBinder extends PresenterBinder<ProfileEditorFragment> {

    @Override
    public List<PresenterField<ProfileEditorFragment>> getPresenterFields() {
        List<PresenterField<ProfileEditorFragment>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<ProfileEditorFragment> {
        public PresenterBinding() {
            // A null tag and id with LOCAL scope keep the presenter per fragment delegate; the
            // class passed must agree with the cast in bind.
            super("presenter", PresenterType.LOCAL, null, ProfileEditorPresenter.class);
        }

        @Override
        public void bind(ProfileEditorFragment target, MvpPresenter presenter) {
            target.presenter = (ProfileEditorPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileEditorFragment target) {
            // The fragment argument is ignored; every call returns a new presenter.
            return new ProfileEditorPresenter();
        }
    }
}
