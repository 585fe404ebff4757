/*
 * Singleton that maps an entity class to the merger MergeProcessor runs for it. The lookup uses
 * exact class equality, so a subclass falls through to the default merger with hint 0. Booking,
 * SpecialAddress and BookingExtra get their own mergers; every other class shares DefaultMerger,
 * which differs only in its mask.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;

/**
 * Picks the merger for an entity class. Classes without their own merger get one that updates
 * matched rows and stores new ones, raising the class's data-update hint: services 2, reference
 * types 8, none for the rest.
 */
public class MergerFactory {

    /**
     * The factory keeps no state, and every call builds a new merger, so no merger is shared
     * between merges.
     */
    private static final MergerFactory INSTANCE = new MergerFactory();

    private MergerFactory() {
    }

    public static MergerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The unchecked casts hold because each branch runs only when clazz equals that merger's
     * entity class.
     */
    @SuppressWarnings("unchecked")
    public <T> AbstractMerger<T> createMerger(Class<T> clazz) {
        if (Booking.class.equals(clazz)) {
            return (AbstractMerger<T>) new BookingMerger();
        } else if (SpecialAddress.class.equals(clazz)) {
            return (AbstractMerger<T>) new AddressMerger();
        } else if (BookingExtra.class.equals(clazz)) {
            return (AbstractMerger<T>) new BookingExtraMerger();
        } else if (BookingService.class.equals(clazz)) {
            return new DefaultMerger<>(clazz, 2);
        } else if (ReferenceType.class.equals(clazz)) {
            return new DefaultMerger<>(clazz, 8);
        }
        return new DefaultMerger<>(clazz, 0);
    }

    private static class DefaultMerger<T> extends AbstractMerger<T> {
        private final int mask;

        DefaultMerger(Class<T> clazz, int mask) {
            super(clazz);
            this.mask = mask;
        }

        @Override
        protected int getUpdateMask() {
            return mask;
        }
    }
}
