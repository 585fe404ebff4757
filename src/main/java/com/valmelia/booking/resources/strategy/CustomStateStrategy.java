/*
 * Moxy view-state strategy that keeps at most one command per tag. Before a command is applied,
 * every stored command with an equal tag is removed and the new one is appended, so a re-attached
 * view replays only the latest command of each tag, in the order they arrived.
 */
package com.valmelia.booking.resources.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps one command per tag in the view state: a new command replaces the kept one with the same
 * tag and goes to the end.
 */
public class CustomStateStrategy implements StateStrategy {

    @Override
    public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        Iterator<ViewCommand<View>> iterator = currentState.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getTag().equals(incomingCommand.getTag())) {
                iterator.remove();
            }
        }
        currentState.add(incomingCommand);
    }

    @Override
    public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
    }
}
