package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * Supplies a new FavoriteViewState on each getViewState call.
 */
public class FavoriteEditorViewStateProvider extends d.a.a.k {

    @Override
    public a<? extends g_2> getViewState() {
        return new FavoriteViewState();
    }
}
