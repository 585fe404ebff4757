/*
 * Orders references alphabetically by their reference type's name, using case-sensitive String
 * comparison.
 */
package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.Reference;

import java.util.Comparator;

public class ReferenceTypeComparator implements Comparator<Reference> {

    @Override
    public int compare(Reference lhs, Reference rhs) {
        return lhs.getReferenceType().getName().compareTo(rhs.getReferenceType().getName());
    }

}
