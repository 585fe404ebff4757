/*
 * Records each SearchView call as a command, queues it by strategy and forwards it to the attached
 * views, so a re-attached screen gets its last list and progress state back. A call made with no
 * view attached returns before afterApply and stays queued until a view attaches.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import java.util.List;

/**
 * Keeps the SearchView calls as commands and forwards each to the attached views.
 */
public class SearchViewState extends MvpViewState<SearchView> implements SearchView {

    @Override
    public void showPlaces(List<Place> places) {
        // AddToEndSingleStrategy keeps only the newest list: after two searches, a re-attached
        // view gets just the second list.
        ShowPlacesCommand command = new ShowPlacesCommand(places);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SearchView view : mViews) {
            view.showPlaces(places);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void returnPlace(Place place) {
        // Run-once, so a re-created screen does not return the place and finish a second time; if
        // no view is attached, the place waits for the next attach.
        ReturnPlaceCommand command = new ReturnPlaceCommand(place);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SearchView view : mViews) {
            view.returnPlace(place);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Show and hide are separate kinds, each keeping only its newest copy. After showProgress,
        // hideProgress, showProgress the queue holds hide then show, and replay leaves progress
        // visible.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SearchView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SearchView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // Errors run once, so an old error message does not come back after a re-attach.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SearchView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    public class ShowPlacesCommand extends ViewCommand<SearchView> {
        /**
         * Holds the list reference as given, and the replayed call receives that same list.
         */
        public final List<Place> places;

        ShowPlacesCommand(List<Place> places) {
            super("showPlaces", AddToEndSingleStrategy.class);
            this.places = places;
        }

        @Override
        public void apply(SearchView mvpView) {
            mvpView.showPlaces(places);
        }
    }

    public class ReturnPlaceCommand extends ViewCommand<SearchView> {
        public final Place place;

        ReturnPlaceCommand(Place place) {
            super("returnPlace", OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(SearchView mvpView) {
            mvpView.returnPlace(place);
        }
    }

    public class ShowProgressCommand extends ViewCommand<SearchView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SearchView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<SearchView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SearchView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<SearchView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(SearchView mvpView) {
            mvpView.showError(exception);
        }
    }
}
