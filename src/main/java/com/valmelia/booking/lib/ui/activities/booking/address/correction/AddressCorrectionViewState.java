/*
 * Queues the single AddressCorrectionView call, returnAddress, as a command and forwards it to
 * attached views, so the text also reaches a view that attaches after the call.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Iterator;

/**
 * Same order as AddressViewState: beforeApply first, return when no view is attached, and afterApply only after
 * forwarding.
 */
public class AddressCorrectionViewState extends MvpViewState<AddressCorrectionView> implements AddressCorrectionView {
    @Override
    public void returnAddress(String text) {
        // The text is kept in the command; with AddToEndStrategy every returnAddress call stays
        // queued, so two calls replay both texts in order.
        CompleteCommand command = new CompleteCommand(text);
        mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressCorrectionView) it.next()).returnAddress(text);
        }
        this.mViewCommands.afterApply(command);
    }

    public class CompleteCommand extends ViewCommand<AddressCorrectionView> {
        public final String text;

        CompleteCommand(String text) {
            // Registered under the tag complete, while apply calls returnAddress.
            super("complete", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(AddressCorrectionView view) {
            view.returnAddress(this.text);
        }
    }
}
