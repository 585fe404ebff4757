/*
 * Moxy's view state for the profile editor. Every ProfileEditorView call, and the three inherited
 * from BaseView, becomes a command that is queued through mViewCommands.beforeApply, delivered to
 * each attached view, then handed to afterApply. A call made while no view is attached stops after
 * queuing, and the command is replayed when a view attaches. Every command here uses
 * AddToEndStrategy, so none is dropped or merged: a view that attaches later receives the whole
 * history in call order, including openChangePassword and closeScreen.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;

/**
 * Records each ProfileEditorView call as a command and forwards it to every attached view.
 */
public class ProfileEditorViewState extends MvpViewState<ProfileEditorView> implements ProfileEditorView {

    /**
     * Replay keeps progress calls in their original order; for example, show, hide, show leaves
     * the view showing progress.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Queuing first means the call is kept even when the loop below never runs.
        mViewCommands.beforeApply(command);

        // The command is already queued, and AddToEndStrategy's afterApply leaves the queue
        // unchanged, so returning early here loses nothing.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // mViews may hold more than one view, and each receives the call.
        for (ProfileEditorView view : mViews) {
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

        for (ProfileEditorView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Takes BookingException only; unlike the booking list view state, this view declares no
     * Throwable overload.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Each toggle appends a command; after setTitleVisible(true) then setTitleVisible(false), a
     * newly attached view replays both and ends hidden.
     */
    @Override
    public void setTitleVisible(boolean visible) {
        SetTitleVisibleCommand command = new SetTitleVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setTitleVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Independent of visibility; both kinds of command are replayed, interleaved in the order they
     * were called.
     */
    @Override
    public void setTitleEnabled(boolean enabled) {
        SetTitleEnabledCommand command = new SetTitleEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setTitleEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The text is held in the command exactly as passed, null included, and re-sent unchanged on
     * replay.
     */
    @Override
    public void setNameLabel(String text) {
        SetNameLabelCommand command = new SetNameLabelCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setNameLabel(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Called N times, this leaves N SetNameCommand entries; all are replayed, and only the last
     * value remains on the view.
     */
    @Override
    public void setName(String name) {
        SetNameCommand command = new SetNameCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setName(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The latest call wins on replay, because the commands run in the order they were made.
     */
    @Override
    public void setNameEnabled(boolean enabled) {
        SetNameEnabledCommand command = new SetNameEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setNameEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The phone string goes to the view as given; no formatting or checking happens in the view
     * state.
     */
    @Override
    public void setPhone(String phone) {
        SetPhoneCommand command = new SetPhoneCommand(phone);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setPhone(phone);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The Country is stored by reference, so if its fields change before replay, the view sees the
     * changed values.
     */
    @Override
    public void showCountry(Country country) {
        ShowCountryCommand command = new ShowCountryCommand(country);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.showCountry(country);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Carries no data; because AddToEndStrategy keeps it, every later attach runs focusPhoneField
     * again at its place in the sequence.
     */
    @Override
    public void focusPhoneField() {
        FocusPhoneFieldCommand command = new FocusPhoneFieldCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.focusPhoneField();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * selectedCountry travels unchanged in the command; like every command here, it is kept after
     * running, so a later attach calls openCountrySelector again.
     */
    @Override
    public void openCountrySelector(Country selectedCountry) {
        OpenCountrySelectorCommand command = new OpenCountrySelectorCommand(selectedCountry);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.openCountrySelector(selectedCountry);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Text and enabled state of the change-password row are separate commands, replayed in the
     * order they were called.
     */
    @Override
    public void setChangePasswordText(String text) {
        SetChangePasswordTextCommand command = new SetChangePasswordTextCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setChangePasswordText(text);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setChangePasswordEnabled(boolean enabled) {
        SetChangePasswordEnabledCommand command = new SetChangePasswordEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setChangePasswordEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * No argument; queued and kept like the others, so a view attaching after this call also
     * receives openChangePassword during replay.
     */
    @Override
    public void openChangePassword() {
        OpenChangePasswordCommand command = new OpenChangePasswordCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.openChangePassword();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The message string is stored as given and re-sent on replay together with every later hide
     * or show.
     */
    @Override
    public void showValidationError(String text) {
        ShowValidationErrorCommand command = new ShowValidationErrorCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.showValidationError(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Does not remove earlier ShowValidationErrorCommand entries; replay runs the earlier show and
     * then this hide.
     */
    @Override
    public void hideValidationError() {
        HideValidationErrorCommand command = new HideValidationErrorCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.hideValidationError();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * One command per call; highlight(true) then highlight(false) replays as two calls and ends
     * unhighlighted.
     */
    @Override
    public void setNameFieldHighlighted(boolean highlight) {
        SetNameFieldHighlightedCommand command = new SetNameFieldHighlightedCommand(highlight);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setNameFieldHighlighted(highlight);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setPhoneFieldHighlighted(boolean highlight) {
        SetPhoneFieldHighlightedCommand command = new SetPhoneFieldHighlightedCommand(highlight);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.setPhoneFieldHighlighted(highlight);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Kept after running; if called while no view is attached, the first view to attach receives
     * closeScreen during replay.
     */
    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileEditorView view : mViews) {
            view.closeScreen();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Inner, non-static command classes, so each command holds a reference to this view state; the
     * constructors are package-private, so only this package creates them.
     */
    public class ShowProgressCommand extends ViewCommand<ProfileEditorView> {
        ShowProgressCommand() {
            // The tag repeats the method name; AddToEndStrategy never reads it, though other Moxy
            // strategies match commands by tag.
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ProfileEditorView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProfileEditorView> {
        /**
         * Public and final, so the queued argument can be read but not replaced before replay.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class SetTitleVisibleCommand extends ViewCommand<ProfileEditorView> {
        /**
         * Stores the primitive value, so later calls cannot change what this command replays.
         */
        public final boolean visible;

        SetTitleVisibleCommand(boolean visible) {
            super("setTitleVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setTitleVisible(visible);
        }
    }

    public class SetTitleEnabledCommand extends ViewCommand<ProfileEditorView> {
        public final boolean enabled;

        SetTitleEnabledCommand(boolean enabled) {
            super("setTitleEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setTitleEnabled(enabled);
        }
    }

    public class SetNameLabelCommand extends ViewCommand<ProfileEditorView> {
        public final String text;

        SetNameLabelCommand(String text) {
            super("setNameLabel", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setNameLabel(text);
        }
    }

    public class SetNameCommand extends ViewCommand<ProfileEditorView> {
        /**
         * Holds the String reference as passed; since Java strings are immutable, replay sends
         * exactly the text given.
         */
        public final String name;

        SetNameCommand(String name) {
            super("setName", AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setName(name);
        }
    }

    public class SetNameEnabledCommand extends ViewCommand<ProfileEditorView> {
        public final boolean enabled;

        SetNameEnabledCommand(boolean enabled) {
            super("setNameEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setNameEnabled(enabled);
        }
    }

    public class SetPhoneCommand extends ViewCommand<ProfileEditorView> {
        public final String phone;

        SetPhoneCommand(String phone) {
            super("setPhone", AddToEndStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setPhone(phone);
        }
    }

    public class ShowCountryCommand extends ViewCommand<ProfileEditorView> {
        public final Country country;

        ShowCountryCommand(Country country) {
            super("showCountry", AddToEndStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.showCountry(country);
        }
    }

    /**
     * Commands without arguments still add one queue entry per call; focusing twice replays two
     * focus calls.
     */
    public class FocusPhoneFieldCommand extends ViewCommand<ProfileEditorView> {
        FocusPhoneFieldCommand() {
            super("focusPhoneField", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.focusPhoneField();
        }
    }

    public class OpenCountrySelectorCommand extends ViewCommand<ProfileEditorView> {
        /**
         * The same Country reference given to openCountrySelector, with no copy made.
         */
        public final Country selectedCountry;

        OpenCountrySelectorCommand(Country selectedCountry) {
            super("openCountrySelector", AddToEndStrategy.class);
            this.selectedCountry = selectedCountry;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.openCountrySelector(selectedCountry);
        }
    }

    public class SetChangePasswordTextCommand extends ViewCommand<ProfileEditorView> {
        public final String text;

        SetChangePasswordTextCommand(String text) {
            super("setChangePasswordText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setChangePasswordText(text);
        }
    }

    public class SetChangePasswordEnabledCommand extends ViewCommand<ProfileEditorView> {
        public final boolean enabled;

        SetChangePasswordEnabledCommand(boolean enabled) {
            super("setChangePasswordEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setChangePasswordEnabled(enabled);
        }
    }

    /**
     * Queued like every other command here; nothing removes it after it runs.
     */
    public class OpenChangePasswordCommand extends ViewCommand<ProfileEditorView> {
        OpenChangePasswordCommand() {
            super("openChangePassword", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.openChangePassword();
        }
    }

    public class ShowValidationErrorCommand extends ViewCommand<ProfileEditorView> {
        public final String text;

        ShowValidationErrorCommand(String text) {
            super("showValidationError", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.showValidationError(text);
        }
    }

    public class HideValidationErrorCommand extends ViewCommand<ProfileEditorView> {
        HideValidationErrorCommand() {
            super("hideValidationError", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.hideValidationError();
        }
    }

    public class SetNameFieldHighlightedCommand extends ViewCommand<ProfileEditorView> {
        public final boolean highlight;

        SetNameFieldHighlightedCommand(boolean highlight) {
            super("setNameFieldHighlighted", AddToEndStrategy.class);
            this.highlight = highlight;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setNameFieldHighlighted(highlight);
        }
    }

    public class SetPhoneFieldHighlightedCommand extends ViewCommand<ProfileEditorView> {
        public final boolean highlight;

        SetPhoneFieldHighlightedCommand(boolean highlight) {
            super("setPhoneFieldHighlighted", AddToEndStrategy.class);
            this.highlight = highlight;
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.setPhoneFieldHighlighted(highlight);
        }
    }

    /**
     * Last of the commands; a replay runs everything queued before it, then closeScreen, and then
     * anything queued after.
     */
    public class CloseScreenCommand extends ViewCommand<ProfileEditorView> {
        CloseScreenCommand() {
            super("closeScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView mvpView) {
            mvpView.closeScreen();
        }
    }
}
