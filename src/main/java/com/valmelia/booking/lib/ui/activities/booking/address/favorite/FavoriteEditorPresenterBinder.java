/*
 * Lets the MVP library fill FavoriteEditorFragment's presenter field: the single binding names
 * that field, uses LOCAL type with no tag, creates a new FavoriteAddressPresenter in
 * providePresenter, and assigns it in bind.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEditorPresenterBinder extends PresenterBinder<FavoriteEditorFragment> {

    @Override
    public List<PresenterField<FavoriteEditorFragment>> getPresenterFields() {
        List<PresenterField<FavoriteEditorFragment>> list = new ArrayList<>();
        list.add(new FavoritePresenterBinding());
        return list;
    }

    public class FavoritePresenterBinding extends PresenterField<FavoriteEditorFragment> {
        public FavoritePresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, FavoriteAddressPresenter.class);
        }

        @Override
        public void bind(FavoriteEditorFragment fragment, MvpPresenter presenter) {
            // This direct write needs the fragment's presenter field to stay non-private; the cast
            // matches the class given to super.
            fragment.presenter = (FavoriteAddressPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FavoriteEditorFragment fragment) {
            return new FavoriteAddressPresenter();
        }
    }
}
