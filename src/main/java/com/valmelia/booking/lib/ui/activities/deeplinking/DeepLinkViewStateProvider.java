/*
 * Each call returns a separate DeepLinkViewState, so the instances it hands out never share queued
 * commands.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new DeepLinkViewState, the view state of DeepLinkPresenter, on every call.
 */
public class DeepLinkViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DeepLinkViewState();
    }
}
