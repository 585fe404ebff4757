package com.valmelia.booking.lib.ui.activities.booking.address;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.Iterator;
import java.util.List;

/**
 * View state placed in front of every attached AddressView. Each method wraps its arguments in a
 * command, passes it to mViewCommands, then forwards the same call to each attached view.
 */
public class AddressViewState extends d.a.a.l.a<AddressView> implements AddressView {
    /**
     * Every method below follows the same order. mViewCommands.b receives the command first, on
     * every call, even when no view is attached. mViewCommands.a runs only after the views have
     * received the call.
     */
    @Override
    public void showAirports(List<SpecialAddress> airports) {
        ShowAirportsCommand command = new ShowAirportsCommand(airports);
        mViewCommands.b(command);
        // When mViews is null or empty the method returns here, so mViewCommands.a is never
        // reached for this command.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        // Views are called in the iteration order of mViews and receive the caller's list
        // reference, not a copy.
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showAirports(airports);
        }
        // Reached only when at least one view was present.
        this.mViewCommands.a(command);
    }

    /**
     * Same order as showAirports: b, early return when no view is attached, forward to the views,
     * then a.
     */
    @Override
    public void selectAddress(SpecialAddress address) {
        SelectAddressCommand command = new SelectAddressCommand(address);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).selectAddress(address);
        }
        this.mViewCommands.a(command);
    }

    @Override
    public void showRecents(List<SpecialAddress> recents) {
        ShowRecentsCommand command = new ShowRecentsCommand(recents);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showRecents(recents);
        }
        this.mViewCommands.a(command);
    }

    /**
     * checked goes unchanged to each view and is kept in BuildViewsCommand for later apply calls.
     */
    @Override
    public void buildViews(boolean checked) {
        BuildViewsCommand command = new BuildViewsCommand(checked);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).buildViews(checked);
        }
        this.mViewCommands.a(command);
    }

    /**
     * hideProgress and showProgress take no arguments, so their commands hold no state.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).hideProgress();
        }
        this.mViewCommands.a(command);
    }

    /**
     * Both lists travel in one command, so a later apply restores them as the same pair.
     */
    @Override
    public void showFavorites(List<SpecialAddress> favorites, List<SpecialAddress> recents) {
        ShowFavoritesCommand command = new ShowFavoritesCommand(favorites, recents);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showFavorites(favorites, recents);
        }
        this.mViewCommands.a(command);
    }

    /**
     * The command stores the exception object itself, not only its message.
     */
    @Override
    public void showError(BookingException e) {
        ShowErrorCommand command = new ShowErrorCommand(e);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showError(e);
        }
        this.mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showProgress();
        }
        this.mViewCommands.a(command);
    }

    @Override
    public void showStations(List<SpecialAddress> stations) {
        ShowStationsCommand command = new ShowStationsCommand(stations);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showStations(stations);
        }
        this.mViewCommands.a(command);
    }

    @Override
    public void showNearby(List<Place> places) {
        ShowNearbyCommand command = new ShowNearbyCommand(places);
        this.mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressView) it.next()).showNearby(places);
        }
        this.mViewCommands.a(command);
    }

    /**
     * Each command keeps the arguments of one call, and apply repeats that call on a given view.
     * The constructors store the references as passed, so later changes to a list are seen when
     * apply runs.
     */
    public class ShowAirportsCommand extends d.a.a.l.b_2<AddressView> {
        public final List<SpecialAddress> airports;

        ShowAirportsCommand(List<SpecialAddress> airports) {
            // The name string matches the AddressView method, and every command in this class
            // passes the same strategy class.
            super("showAirports", d.a.a.l.d.b_2.class);
            this.airports = airports;
        }

        @Override
        public void apply(AddressView view) {
            view.showAirports(this.airports);
        }
    }

    public class SelectAddressCommand extends d.a.a.l.b_2<AddressView> {
        public final SpecialAddress address;

        SelectAddressCommand(SpecialAddress address) {
            super("selectAddress", d.a.a.l.d.b_2.class);
            this.address = address;
        }

        @Override
        public void apply(AddressView view) {
            view.selectAddress(this.address);
        }
    }

    public class ShowRecentsCommand extends d.a.a.l.b_2<AddressView> {
        public final List<SpecialAddress> recents;

        ShowRecentsCommand(List<SpecialAddress> recents) {
            super("showRecents", d.a.a.l.d.b_2.class);
            this.recents = recents;
        }

        @Override
        public void apply(AddressView view) {
            view.showRecents(this.recents);
        }
    }

    public class BuildViewsCommand extends d.a.a.l.b_2<AddressView> {
        public final boolean checked;

        BuildViewsCommand(boolean checked) {
            super("buildViews", d.a.a.l.d.b_2.class);
            this.checked = checked;
        }

        @Override
        public void apply(AddressView view) {
            view.buildViews(this.checked);
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<AddressView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressView view) {
            view.hideProgress();
        }
    }

    /**
     * Holds both lists so apply calls showFavorites with the exact pair from the original call.
     */
    public class ShowFavoritesCommand extends d.a.a.l.b_2<AddressView> {
        public final List<SpecialAddress> favorites;
        public final List<SpecialAddress> recents;

        ShowFavoritesCommand(List<SpecialAddress> favorites, List<SpecialAddress> recents) {
            super("showFavorites", d.a.a.l.d.b_2.class);
            this.favorites = favorites;
            this.recents = recents;
        }

        @Override
        public void apply(AddressView view) {
            view.showFavorites(this.favorites, this.recents);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<AddressView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(AddressView view) {
            view.showError(this.error);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<AddressView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressView view) {
            view.showProgress();
        }
    }

    public class ShowStationsCommand extends d.a.a.l.b_2<AddressView> {
        public final List<SpecialAddress> stations;

        ShowStationsCommand(List<SpecialAddress> stations) {
            super("showStations", d.a.a.l.d.b_2.class);
            this.stations = stations;
        }

        @Override
        public void apply(AddressView view) {
            view.showStations(this.stations);
        }
    }

    public class ShowNearbyCommand extends d.a.a.l.b_2<AddressView> {
        public final List<Place> places;

        ShowNearbyCommand(List<Place> places) {
            super("showNearby", d.a.a.l.d.b_2.class);
            this.places = places;
        }

        @Override
        public void apply(AddressView view) {
            view.showNearby(this.places);
        }
    }

}
