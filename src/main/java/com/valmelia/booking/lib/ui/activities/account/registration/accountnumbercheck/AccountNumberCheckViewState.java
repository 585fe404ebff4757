/*
 * Records each call the presenter makes on the view as a command and forwards it to every attached
 * AccountNumberCheckView. A view that attaches later, for example after a rotation, can then have
 * queued commands replayed. Each method builds a command, passes it to mViewCommands.beforeApply,
 * calls the same method on every view in mViews, and then calls afterApply. The strategy given to
 * each command decides how long it stays queued: results and inline errors are delivered once,
 * while progress, modal-error and info commands are kept for replay.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import com.valmelia.booking.lib.exception.BookingException;

import java.util.Iterator;
import java.util.Set;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class AccountNumberCheckViewState extends MvpViewState<AccountNumberCheckView>
        implements AccountNumberCheckView{
    @Override
    public void showError(BookingException error) {
        // The order matters. mViewCommands.beforeApply gets the command before delivery, and mViewCommands.afterApply
        // runs only after at least one view has received the call. With a null or empty mViews,
        // only the beforeApply call happens.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(showErrorCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.showError(error);
            }

            mViewCommands.afterApply(showErrorCommand);
        }
    }

    @Override
    public void showInfo(String primaryMessage, String secondaryMessage, String fullName, String primaryHeader, String loyaltyAccountNumber) {
        // Follows the same beforeApply, deliver, afterApply order as showError, passing all five
        // strings through unchanged.
        AccountNumberCheckViewState.ShowInfoCommand showInfoCommand = new AccountNumberCheckViewState.ShowInfoCommand(primaryMessage, secondaryMessage, fullName, primaryHeader, loyaltyAccountNumber);
        mViewCommands.beforeApply(showInfoCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.showInfo(primaryMessage, secondaryMessage, fullName, primaryHeader, loyaltyAccountNumber);
            }
            mViewCommands.afterApply(showInfoCommand);
        }
    }

    @Override
    public void showProgress() {
        // Each call adds a new command. Under AddToEndStrategy, showProgress and hideProgress
        // commands pile up in order, and a view attaching later replays them in sequence, ending
        // on whichever came last.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.showProgress();
            }

            mViewCommands.afterApply(showProgressCommand);
        }
    }

    @Override
    public void hideProgress() {
        // Paired with showProgress. The presenter calls it from both result handlers, so a
        // finished request leaves a hide as the last progress command in the queue.
        hidePrgressCommand hidePrgressCommand = new hidePrgressCommand();
        mViewCommands.beforeApply(hidePrgressCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.hideProgress();
            }

            mViewCommands.afterApply(hidePrgressCommand);
        }
    }

    @Override
    public void showModalError(BookingException throwable, String postRequest) {
        // postRequest is kept in the command so that a replayed modal error carries the same
        // second argument. The presenter always passes an empty string.
        ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(throwable, postRequest);
        mViewCommands.beforeApply(showModalErrorCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.showModalError(throwable, postRequest);
            }

            mViewCommands.afterApply(showModalErrorCommand);
        }
    }



    @Override
    public void onAccountNumberChecked(String accountNumber, String customerName) {
        // Uses OneExecutionStateStrategy like showError, so a successful check is delivered once
        // and is not repeated when a view reattaches.
        AccountNumberCheckViewState.onAccountNumberCheckedCommand onAccountNumberCheckedCommand = new onAccountNumberCheckedCommand(accountNumber, customerName);
        mViewCommands.beforeApply(onAccountNumberCheckedCommand);
        Set<AccountNumberCheckView> viewSet = this.mViews;
        if (viewSet != null && !viewSet.isEmpty()) {
            Iterator iterator = viewSet.iterator();

            while(iterator.hasNext()) {
                AccountNumberCheckView view = (AccountNumberCheckView)iterator.next();
                view.onAccountNumberChecked(accountNumber, customerName);
            }

            mViewCommands.afterApply(onAccountNumberCheckedCommand);
        }
    }

    /**
     * Holds the error so that apply can deliver it later. OneExecutionStateStrategy keeps the
     * command queued until afterApply runs, so an error raised while no view is attached still
     * reaches the next view exactly once.
     */
    public class ShowErrorCommand extends ViewCommand<AccountNumberCheckView> {

        public  final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.showError(this.error);
        }
    }
    /**
     * AddToEndSingleStrategy keeps only the newest showInfo command in the queue, so a reattached
     * view sees the latest info and not every earlier call.
     */
    public class ShowInfoCommand extends ViewCommand<AccountNumberCheckView> {

        public  final String primaryMessage;
        public  final String secondaryMessage;
        public final String fullName;
        public final String primaryHeader;
        public final String loyaltyAccountNumber;

        ShowInfoCommand(String primaryMessage, String secondaryMessage, String fullName, String primaryHeader, String loyaltyAccountNumber) {
            super("showInfo", AddToEndSingleStrategy.class);
            this.primaryMessage = primaryMessage;
            this.secondaryMessage = secondaryMessage;
            this.fullName = fullName;
            this.primaryHeader = primaryHeader;
            this.loyaltyAccountNumber = loyaltyAccountNumber;
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.showInfo(this.primaryMessage, this.secondaryMessage,
                    this.fullName, this.primaryHeader,
                    this.loyaltyAccountNumber);
        }
    }
    /**
     * Has no fields. AddToEndStrategy appends every instance, so repeated calls each stay queued.
     */
    public class ShowProgressCommand extends ViewCommand<AccountNumberCheckView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.showProgress();
        }
    }
    /**
     * Registered under the tag hideProgress, with the same appending strategy as
     * ShowProgressCommand.
     */
    public class hidePrgressCommand extends ViewCommand<AccountNumberCheckView> {

        hidePrgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.hideProgress();
        }
    }
    /**
     * Stores both arguments for replay. It is appended like the progress commands, so several
     * modal errors raised while no view is attached all replay in order.
     */
    public class ShowModalErrorCommand extends ViewCommand<AccountNumberCheckView> {

        public final BookingException error;
        public final String postRequest;
        ShowModalErrorCommand(BookingException error, String postRequest){
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
            this.postRequest = postRequest;
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.showModalError(this.error, this.postRequest);
        }
    }

    /**
     * Carries the account number and the customer name from the server result. Its tag matches the
     * view method it replays.
     */
    public class onAccountNumberCheckedCommand extends ViewCommand<AccountNumberCheckView> {

        public  final String accountNumber;
        public  final String customerName;
        onAccountNumberCheckedCommand(String accountNumber, String customerName) {
            super("onAccountNumberChecked", OneExecutionStateStrategy.class);
            this.accountNumber = accountNumber;
            this.customerName = customerName;
        }

        @Override
        public void apply(AccountNumberCheckView viewState) {
            viewState.onAccountNumberChecked(this.accountNumber, this.customerName);
        }
    }
}
