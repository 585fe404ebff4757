/*
 * Records every AddressView call as a command object and forwards it to each attached view, so the
 * library's command queue can replay the calls to views that attach later. Each public method
 * builds a matching inner command holding its arguments, hands it to mViewCommands, then loops
 * over mViews. Every command is built with AddToEndStrategy, which in this library appends the
 * command to the queue, so repeated calls pile up rather than replace one another. The inner
 * command classes are the replay path: apply calls the same view method with the stored arguments.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.Iterator;
import java.util.List;

public class AddressViewState extends MvpViewState<AddressView> implements AddressView {
    /**
     * Every method below follows the same order. mViewCommands.beforeApply receives the command first, on
     * every call, even when no view is attached. mViewCommands.afterApply runs only after the views have
     * received the call.
     */
    @Override
    public void showAirports(List<SpecialAddress> airports) {
        // The command keeps a reference to the airports list, not a copy, so later changes the
        // caller makes to that list also show in a replay.
        ShowAirportsCommand command = new ShowAirportsCommand(airports);
        mViewCommands.beforeApply(command);
        // When mViews is null or empty the method returns here, so mViewCommands.afterApply is never
        // reached for this command.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        // The raw Iterator yields Object, so each element is cast back to AddressView before the
        // call is forwarded.
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showAirports(airports);
        }
        // Runs once per call, not once per view, however many views are attached.
        this.mViewCommands.afterApply(command);
    }

    /**
     * Same order as showAirports: beforeApply, early return when no view is attached, forward to the views,
     * then afterApply.
     */
    @Override
    public void selectAddress(SpecialAddress address) {
        // The address is stored as given; a view that attaches later receives every earlier
        // selectAddress in order, so selecting A then B replays A and then B.
        SelectAddressCommand command = new SelectAddressCommand(address);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).selectAddress(address);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showRecents(List<SpecialAddress> recents) {
        // The recents list is held by reference in the command, as with the other list commands.
        ShowRecentsCommand command = new ShowRecentsCommand(recents);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showRecents(recents);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void buildViews(boolean checked) {
        // Only the boolean is captured; a view attaching after buildViews(true) and then
        // buildViews(false) receives both calls in that order.
        BuildViewsCommand command = new BuildViewsCommand(checked);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).buildViews(checked);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Carries no data; showProgress followed by hideProgress both stay queued, so a view
        // attaching later sees the progress shown and then hidden, in the same order.
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).hideProgress();
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showFavorites(List<SpecialAddress> favorites, List<SpecialAddress> recents) {
        // Both lists travel in one command so a replay passes them together, never one without the
        // other.
        ShowFavoritesCommand command = new ShowFavoritesCommand(favorites, recents);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showFavorites(favorites, recents);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        // The exception object itself is stored, so a replay to a later view shows the same error
        // instance.
        ShowErrorCommand command = new ShowErrorCommand(e);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showError(e);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showProgress();
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showStations(List<SpecialAddress> stations) {
        ShowStationsCommand command = new ShowStationsCommand(stations);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showStations(stations);
        }
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showNearby(List<Place> places) {
        // Nearby results are a List of Place, unlike the SpecialAddress lists the other commands
        // carry.
        ShowNearbyCommand command = new ShowNearbyCommand(places);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showNearby(places);
        }
        this.mViewCommands.afterApply(command);
    }

    /**
     * Replay side of showAirports: the tag passed to super matches the method name, and apply
     * re-sends the stored list to whichever view the queue hands it.
     */
    public class ShowAirportsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> airports;

        ShowAirportsCommand(List<SpecialAddress> airports) {
            super("showAirports", AddToEndStrategy.class);
            this.airports = airports;
        }

        @Override
        public void apply(AddressView view) {
            view.showAirports(this.airports);
        }
    }

    /**
     * Holds one address; apply repeats selectAddress with it.
     */
    public class SelectAddressCommand extends ViewCommand<AddressView> {
        public final SpecialAddress address;

        SelectAddressCommand(SpecialAddress address) {
            super("selectAddress", AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressView view) {
            view.selectAddress(this.address);
        }
    }

    /**
     * apply re-sends the stored recents list.
     */
    public class ShowRecentsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> recents;

        ShowRecentsCommand(List<SpecialAddress> recents) {
            super("showRecents", AddToEndStrategy.class);
            this.recents = recents;
        }

        @Override
        public void apply(AddressView view) {
            view.showRecents(this.recents);
        }
    }

    /**
     * Stores only the checked flag; apply calls buildViews with it.
     */
    public class BuildViewsCommand extends ViewCommand<AddressView> {
        public final boolean checked;

        BuildViewsCommand(boolean checked) {
            super("buildViews", AddToEndStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(AddressView view) {
            view.buildViews(this.checked);
        }
    }

    /**
     * Has no fields because hideProgress takes no arguments; only the tag and strategy go to
     * super.
     */
    public class HideProgressCommand extends ViewCommand<AddressView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressView view) {
            view.hideProgress();
        }
    }

    /**
     * Keeps favorites and recents in the same order as the showFavorites parameters, and apply
     * passes them back unchanged.
     */
    public class ShowFavoritesCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> favorites;
        public final List<SpecialAddress> recents;

        ShowFavoritesCommand(List<SpecialAddress> favorites, List<SpecialAddress> recents) {
            super("showFavorites", AddToEndStrategy.class);
            this.favorites = favorites;
            this.recents = recents;
        }

        @Override
        public void apply(AddressView view) {
            view.showFavorites(this.favorites, this.recents);
        }
    }

    /**
     * The field is named error while the method parameter is e; apply hands it back to showError.
     */
    public class ShowErrorCommand extends ViewCommand<AddressView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AddressView view) {
            view.showError(this.error);
        }
    }

    /**
     * Argument-free counterpart of HideProgressCommand.
     */
    public class ShowProgressCommand extends ViewCommand<AddressView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressView view) {
            view.showProgress();
        }
    }

    /**
     * apply re-sends the stored stations list to showStations.
     */
    public class ShowStationsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> stations;

        ShowStationsCommand(List<SpecialAddress> stations) {
            super("showStations", AddToEndStrategy.class);
            this.stations = stations;
        }

        @Override
        public void apply(AddressView view) {
            view.showStations(this.stations);
        }
    }

    /**
     * apply re-sends the stored Place list to showNearby.
     */
    public class ShowNearbyCommand extends ViewCommand<AddressView> {
        public final List<Place> places;

        ShowNearbyCommand(List<Place> places) {
            super("showNearby", AddToEndStrategy.class);
            this.places = places;
        }

        @Override
        public void apply(AddressView view) {
            view.showNearby(this.places);
        }
    }

}
