package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Voucher;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * View state for {@link PromoView2}: stores each command and applies it to the attached views.
 */
public class PromoViewState extends a<PromoView2> implements PromoView2 {

    /**
     * Every method below keeps the same order: the command goes to mViewCommands.b first, so it is
     * handed over even when no view is attached; the views are then called directly; only after
     * that does the command reach mViewCommands.a.
     */
    @Override
    public void showProgress() {
        b_2<PromoView2> viewCommand = new ShowProgressCommand();
        mViewCommands.b(viewCommand);

        // Null or empty mViews returns here, which skips both the direct calls and
        // mViewCommands.a.
        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        // Each attached view is called once, in the iteration order of mViews.
        for (PromoView2 view : mViews) {
            view.showProgress();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void hideProgress() {
        b_2<PromoView2> viewCommand = new HideProgressCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.hideProgress();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showApplyLoading() {
        b_2<PromoView2> viewCommand = new ShowButtonProgressCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showApplyLoading();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void hideApplyLoading() {
        b_2<PromoView2> viewCommand = new HideButtonProgressCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.hideApplyLoading();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showError(BookingException error) {
        // The command holds this same error reference, so a later apply passes the exact object
        // again.
        b_2<PromoView2> viewCommand = new ShowErrorCommand(error);
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showError(error);
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showVoucher(Voucher promo) {
        // The Voucher reference is kept in the command; a null promo is kept and passed on as
        // null.
        b_2<PromoView2> viewCommand = new ShowPromoCommand(promo);
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showVoucher(promo);
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void close() {
        b_2<PromoView2> viewCommand = new CloseCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.close();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showEditForm() {
        b_2<PromoView2> viewCommand = new OpenInputCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showEditForm();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showResultWithTransition() {
        b_2<PromoView2> viewCommand = new OpenInputAnimatedCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showResultWithTransition();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void showResultPanel() {
        b_2<PromoView2> viewCommand = new OpenResultCommand();
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.showResultPanel();
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void finishWithBooking(Booking booking) {
        // The booking is captured in the command, so a later apply hands the same Booking to
        // finishWithBooking.
        b_2<PromoView2> viewCommand = new CompleteCommand(booking);
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.finishWithBooking(booking);
        }
        mViewCommands.a(viewCommand);
    }

    @Override
    public void setCancelledResult(Booking booking) {
        // Same capture as CompleteCommand: the booking given here is the one setCancelledResult
        // receives on every later apply.
        b_2<PromoView2> viewCommand = new CancelPromoCommand(booking);
        mViewCommands.b(viewCommand);

        if ((mViews == null) || mViews.isEmpty()) {
            return;
        }

        for (PromoView2 view : mViews) {
            view.setCancelledResult(booking);
        }
        mViewCommands.a(viewCommand);
    }

    /**
     * Tag strings do not always match the view method they run. ShowButtonProgressCommand uses
     * "showButtonProgress" for showApplyLoading, and OpenInputCommand uses "openInput" for
     * showEditForm. Renaming a view method leaves its tag unchanged.
     */
    public class ShowProgressCommand extends b_2<PromoView2> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowButtonProgressCommand extends b_2<PromoView2> {

        ShowButtonProgressCommand() {
            super("showButtonProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showApplyLoading();
        }
    }

    public class HideProgressCommand extends b_2<PromoView2> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.hideProgress();
        }
    }

    public class HideButtonProgressCommand extends b_2<PromoView2> {

        HideButtonProgressCommand() {
            super("hideButtonProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.hideApplyLoading();
        }
    }

    /**
     * error is final and fixed at construction, so the command always replays the value it was
     * built with.
     */
    public class ShowErrorCommand extends b_2<PromoView2> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showError(error);
        }
    }

    public class CloseCommand extends b_2<PromoView2> {

        CloseCommand() {
            super("close", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.close();
        }
    }

    public class OpenInputCommand extends b_2<PromoView2> {

        OpenInputCommand() {
            super("openInput", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showEditForm();
        }
    }

    /**
     * "openInputAnimated" runs showResultWithTransition and "openResult" runs showResultPanel, so
     * tag names give no reliable guide to which panel opens.
     */
    public class OpenInputAnimatedCommand extends b_2<PromoView2> {

        OpenInputAnimatedCommand() {
            super("openInputAnimated", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showResultWithTransition();
        }
    }

    public class OpenResultCommand extends b_2<PromoView2> {

        OpenResultCommand() {
            super("openResult", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showResultPanel();
        }
    }

    public class ShowPromoCommand extends b_2<PromoView2> {
        public final Voucher voucher;

        ShowPromoCommand(Voucher voucher) {
            super("showPromo", d.a.a.l.d.b_2.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.showVoucher(voucher);
        }
    }

    public class CompleteCommand extends b_2<PromoView2> {
        public final Booking booking;

        CompleteCommand(Booking booking) {
            super("complete", d.a.a.l.d.b_2.class);
            this.booking = booking;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.finishWithBooking(booking);
        }
    }

    public class CancelPromoCommand extends b_2<PromoView2> {
        public final Booking booking;

        CancelPromoCommand(Booking booking) {
            super("cancelPromo", d.a.a.l.d.b_2.class);
            this.booking = booking;
        }

        @Override
        public void apply(PromoView2 mvpView) {
            mvpView.setCancelledResult(booking);
        }
    }
}
