/*
 * Returns a new CreditCardBrowserViewState from each getViewState call, which is how Moxy gets a
 * view state through this provider.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PaymentMethodsController extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CreditCardBrowserViewState();
    }
}
