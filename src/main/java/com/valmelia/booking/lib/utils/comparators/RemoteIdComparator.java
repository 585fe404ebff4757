package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.RemoteEntity;

import java.util.Comparator;

public class RemoteIdComparator<T extends RemoteEntity> implements Comparator<T> {

    @Override
    public int compare(T lhs, T rhs) {
        // A null lhs id sorts first, unless both ids are null, in which case they are equal.
        if (lhs.getRemoteId() == null)
            return rhs.getRemoteId() == null ? 0 : -1;

        if (rhs.getRemoteId() == null)
            return 1;

        // Only reached when both ids are non-null.
        return lhs.getRemoteId().compareTo(rhs.getRemoteId());
    }

}
