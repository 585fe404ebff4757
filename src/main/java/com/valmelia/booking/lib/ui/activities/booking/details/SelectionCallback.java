package com.valmelia.booking.lib.ui.activities.booking.details;

import rx.functions.Func1;

// Hands each event to the adapter and passes it on unchanged.
public final class SelectionCallback implements Func1 {

    @Override
    public final Object call(Object event)
    {
        // The cast fails for any event that is not a StopsAdapter.HolderEvent.
        target.consumeEvent((StopsAdapter.HolderEvent) event);
        return event;
    }

    public final StopsAdapter target;

    public SelectionCallback(StopsAdapter stopsadapter)
    {
        super();
        target = stopsadapter;
    }
}
