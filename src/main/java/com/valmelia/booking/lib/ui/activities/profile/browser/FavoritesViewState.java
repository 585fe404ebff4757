/*
 * Moxy view state for the favorites screen. Every command uses AddToEndStrategy, so a view that
 * attaches later receives the queued calls in their original order, including each progress show
 * and hide. The command classes keep their arguments only so that apply can repeat the call on a
 * given view.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.List;

/**
 * Same pattern as the other view states. Each command goes to mViewCommands.beforeApply first, is forwarded
 * only when views are attached, and then goes to mViewCommands.afterApply.
 */
public class FavoritesViewState extends MvpViewState<FavoritesView> implements
        FavoritesView {
    @Override
    public void showFavorites(final List<SpecialAddress> favorites,
                              final List<SpecialAddress> accountFavorites) {
        ShowFavoritesCommand command = new ShowFavoritesCommand(favorites, accountFavorites);
        mViewCommands.beforeApply(command);

        // With no attached view this returns before mViewCommands.afterApply.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each view receives the same list references the caller passed, and nothing here copies
        // or checks them.
        for (FavoritesView view : mViews) {
            view.showFavorites(favorites, accountFavorites);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(final BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // The exception object is forwarded as is, so every view sees the same instance.
        for (FavoritesView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFavoriteProgress() {
        // Show and hide progress are separate commands under the same strategy. Replaying a show
        // followed by a hide leaves a late view with progress hidden.
        ShowFavoriteProgressCommand command = new ShowFavoriteProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showFavoriteProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideFavoriteProgress() {
        // The hide is queued even when no view is attached, so a view that attaches later still
        // receives it.
        HideFavoriteProgressCommand command = new HideFavoriteProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.hideFavoriteProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the error for replay, and apply repeats showError with it on the given view.
     */
    public class ShowErrorCommand extends ViewCommand<FavoritesView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Carries no data; apply only repeats hideFavoriteProgress.
     */
    public class HideFavoriteProgressCommand extends ViewCommand<FavoritesView> {
        HideFavoriteProgressCommand() {
            super("hideFavoriteProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.hideFavoriteProgress();
        }
    }

    /**
     * Carries no data; apply only repeats showFavoriteProgress.
     */
    public class ShowFavoriteProgressCommand extends ViewCommand<FavoritesView> {
        ShowFavoriteProgressCommand() {
            super("showFavoriteProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavoriteProgress();
        }
    }

    /**
     * Keeps both lists as personalFavorites and accountFavorites and passes them back to
     * showFavorites in that order.
     */
    public class ShowFavoritesCommand extends ViewCommand<FavoritesView> {
        public final List<SpecialAddress> personalFavorites;
        public final List<SpecialAddress> accountFavorites;

        ShowFavoritesCommand(List<SpecialAddress> personalFavorites,
                             List<SpecialAddress> accountFavorites) {
            // The tag showFavorites is the view method name, as with the tags of the other
            // commands in this file.
            super("showFavorites", AddToEndStrategy.class);
            this.personalFavorites = personalFavorites;
            this.accountFavorites = accountFavorites;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavorites(personalFavorites, accountFavorites);
        }
    }
}
