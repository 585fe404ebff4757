/*
 * Records every call the promo presenter makes on its view and passes it on to whichever
 * PromoView2 instances are attached. Each PromoView2 method wraps its arguments in a matching
 * inner command and registers it with the shared mViewCommands queue. It then calls the same
 * method on each view in mViews and confirms the command afterwards. The inner command classes
 * hold the arguments. Through apply, they call the corresponding view method again when the
 * framework replays the stored queue, for instance to a view that attaches after the call was
 * made.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Voucher;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * View state for {@link PromoView2}: stores each command and applies it to the attached views.
 */
public class PromoViewState extends MvpViewState<PromoView2> implements PromoView2 {

    /**
     * Every method below keeps the same order: the command goes to mViewCommands.beforeApply first, so it is
     * handed over even when no view is attached; the views are then called directly; only after
     * that does the command reach mViewCommands.afterApply.
     */
    @Override
    public void showProgress() {
        ViewCommand<PromoView2> viewCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(viewCommand);

        // Null or empty mViews returns here, which skips both the direct calls and
        // mViewCommands.afterApply.
        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void hideProgress() {
        ViewCommand<PromoView2> viewCommand = new HideProgressCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showApplyLoading() {
        // The command recorded for showApplyLoading is ShowButtonProgressCommand with the tag
        // showButtonProgress. Anyone searching the queue for this call has to look for that class
        // or tag, not for the method name.
        ViewCommand<PromoView2> viewCommand = new ShowButtonProgressCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showApplyLoading();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void hideApplyLoading() {
        ViewCommand<PromoView2> viewCommand = new HideButtonProgressCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.hideApplyLoading();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showError(BookingException error) {
        // The exception object itself is kept in the command, so a later replay shows the same
        // error instance that was passed here.
        ViewCommand<PromoView2> viewCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showError(error);
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showVoucher(Voucher promo) {
        // ShowPromoCommand keeps the voucher by reference. Changes made to that object after this
        // call are therefore visible when the command is replayed.
        ViewCommand<PromoView2> viewCommand = new ShowPromoCommand(promo);
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showVoucher(promo);
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void close() {
        // close is queued like every other command. Under AddToEndStrategy it stays stored, so a
        // view that attaches later also receives close.
        ViewCommand<PromoView2> viewCommand = new CloseCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.close();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showEditForm() {
        ViewCommand<PromoView2> viewCommand = new OpenInputCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showEditForm();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showResultWithTransition() {
        // showResultWithTransition is recorded as OpenInputAnimatedCommand with the tag
        // openInputAnimated, while showEditForm uses OpenInputCommand with the tag openInput. The
        // two are told apart only by class and tag.
        ViewCommand<PromoView2> viewCommand = new OpenInputAnimatedCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showResultWithTransition();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showResultPanel() {
        // showResultPanel is recorded as OpenResultCommand with the tag openResult.
        ViewCommand<PromoView2> viewCommand = new OpenResultCommand();
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showResultPanel();
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void finishWithBooking(Booking booking) {
        // finishWithBooking and setCancelledResult both carry a Booking. They differ only in the
        // command class and in which view method is replayed: CompleteCommand calls
        // finishWithBooking, and CancelPromoCommand calls setCancelledResult.
        ViewCommand<PromoView2> viewCommand = new CompleteCommand(booking);
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.finishWithBooking(booking);
        }
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void setCancelledResult(Booking booking) {
        ViewCommand<PromoView2> viewCommand = new CancelPromoCommand(booking);
        mViewCommands.beforeApply(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.setCancelledResult(booking);
        }
        mViewCommands.afterApply(viewCommand);
    }

    /**
     * Every command below passes AddToEndStrategy. Under this strategy Moxy appends each new
     * command to the end of the stored queue without removing earlier ones. For example,
     * showProgress followed by hideProgress replays both, in that order, to a newly attached view.
     */
    public class ShowProgressCommand extends ViewCommand<PromoView2> {

        ShowProgressCommand() {
            // The first argument is the tag that identifies the command in the queue. Here it
            // matches the view method name, which is not true for several of the commands below.
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowButtonProgressCommand extends ViewCommand<PromoView2> {

        ShowButtonProgressCommand() {
            super("showButtonProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showApplyLoading();
        }
    }

    public class HideProgressCommand extends ViewCommand<PromoView2> {

        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.hideProgress();
        }
    }

    public class HideButtonProgressCommand extends ViewCommand<PromoView2> {

        HideButtonProgressCommand() {
            super("hideButtonProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.hideApplyLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<PromoView2> {
        /**
         * The field is final, so every replay applies the argument captured when showError was
         * called.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            // apply is what the framework calls on replay, one view at a time; it does not go
            // through mViews or mViewCommands.
            mvpView.showError(error);
        }
    }

    public class CloseCommand extends ViewCommand<PromoView2> {

        CloseCommand() {
            super("close", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.close();
        }
    }

    public class OpenInputCommand extends ViewCommand<PromoView2> {

        OpenInputCommand() {
            super("openInput", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showEditForm();
        }
    }

    public class OpenInputAnimatedCommand extends ViewCommand<PromoView2> {

        OpenInputAnimatedCommand() {
            super("openInputAnimated", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showResultWithTransition();
        }
    }

    public class OpenResultCommand extends ViewCommand<PromoView2> {

        OpenResultCommand() {
            super("openResult", AddToEndStrategy.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showResultPanel();
        }
    }

    public class ShowPromoCommand extends ViewCommand<PromoView2> {
        /**
         * The voucher is captured once at construction and passed unchanged to showVoucher on each
         * replay.
         */
        public final Voucher voucher;

        ShowPromoCommand(Voucher voucher) {
            super("showPromo", AddToEndStrategy.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showVoucher(voucher);
        }
    }

    public class CompleteCommand extends ViewCommand<PromoView2> {
        /**
         * The booking is captured at construction and handed to finishWithBooking on each replay.
         */
        public final Booking booking;

        CompleteCommand(Booking booking) {
            super("complete", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.finishWithBooking(booking);
        }
    }

    public class CancelPromoCommand extends ViewCommand<PromoView2> {
        /**
         * The booking is captured at construction and handed to setCancelledResult on each replay.
         */
        public final Booking booking;

        CancelPromoCommand(Booking booking) {
            super("cancelPromo", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.setCancelledResult(booking);
        }
    }
}
