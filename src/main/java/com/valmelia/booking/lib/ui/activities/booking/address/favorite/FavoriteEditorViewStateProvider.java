/*
 * Each getViewState call returns a new FavoriteViewState, the view state the MVP library uses for
 * the favorite editor.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FavoriteEditorViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FavoriteViewState();
    }
}
