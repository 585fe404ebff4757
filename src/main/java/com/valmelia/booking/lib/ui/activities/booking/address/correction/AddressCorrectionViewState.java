package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import java.util.Iterator;

/**
 * Same order as AddressViewState: b first, return when no view is attached, and a only after
 * forwarding.
 */
public class AddressCorrectionViewState extends d.a.a.l.a<AddressCorrectionView> implements AddressCorrectionView {
    @Override
    public void returnAddress(String text) {
        CompleteCommand command = new CompleteCommand(text);
        mViewCommands.b(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }
        Iterator it = this.mViews.iterator();
        while (it.hasNext()) {
            ((AddressCorrectionView) it.next()).returnAddress(text);
        }
        this.mViewCommands.a(command);
    }

    public class CompleteCommand extends d.a.a.l.b_2<AddressCorrectionView> {
        public final String text;

        CompleteCommand(String text) {
            // The command name is "complete", not the method name, but apply still calls
            // returnAddress.
            super("complete", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        @Override
        public void apply(AddressCorrectionView view) {
            view.returnAddress(this.text);
        }
    }
}
