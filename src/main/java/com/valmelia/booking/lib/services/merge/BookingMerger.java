/*
 * Merges bookings and their stops under flag 4. Server-only bookings are optionally combined with
 * the account's stored bookings, sorted and trimmed. Each one then keeps some device-only fields
 * from its stored copy and is inserted or updated by remote id. Stops the server no longer lists
 * are deleted, and the remaining stops are posted as recent addresses. init must run first because
 * it loads the booking and stop DAOs.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.comparators.BookingSorter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BookingMerger extends AbstractMerger<Booking> {

    private BookingDao bookingDao;

    private MagentaBaseDao<BookingStop, Long> stopDao;

    private SpecialAddressProvider addressProvider;

    private AddressCorrector corrector;

    private SpecialAddressProvider getAddressProvider() {
        if (addressProvider == null) {
            addressProvider = new SpecialAddressProvider(dataBaseHelper);
        }
        return addressProvider;
    }

    private List<Booking> filter(List<Booking> onlyOnServer) throws SQLException {
        // The comparator passed to union orders by remote id, putting null ids first and treating
        // two nulls as equal.
        final List<Booking> listFromServer = ViewUtils.union(bookingDao.queryAllForCurrentAccount(), onlyOnServer, new Comparator<Booking>() {
            @Override
            public int compare(Booking lhs, Booking rhs) {
                if (lhs.getRemoteId() == null) {
                    return rhs.getRemoteId() == null ? 0 : -1;
                } else {
                    return rhs.getRemoteId() == null ? 1 : lhs.getRemoteId().compareTo(rhs.getRemoteId());
                }
            }
        });

        List<Booking> bookings = BookingSorter.sortedBookings(listFromServer);

        // The limit comes from bookingDao.countOf for the current account id; zero or less turns
        // trimming off.
        int maxBookingCount = (int) bookingDao.countOf(bookingDao.getCurrentAccountId());

        if (maxBookingCount > 0 && bookings.size() >= maxBookingCount) {
            int idx = 0;
            for (Iterator<Booking> it = bookings.iterator(); it.hasNext(); ) {
                idx++;
                final Booking booking = it.next();
                // Positions are counted from 1 before the test. With a limit of 3, the first two
                // bookings are always kept, and any booking from the third on that has no remote
                // id is removed.
                if (booking.getRemoteId() == null && idx >= maxBookingCount) {
                    it.remove();
                }
            }
        }

        return bookings;
    }

    private AddressCorrector getCorrector() {
        if (corrector == null) {
            corrector = new AddressCorrector(new SpecialAddressProvider(dataBaseHelper));
        }
        return corrector;
    }

    private void mergeStops(Booking remoteBooking) throws SQLException {
        // Stop rows of this booking whose _id is not in this list are deleted, so the stops' local
        // ids must already be set when this runs.
        ArrayList<Long> actualStopIds = new ArrayList<Long>(remoteBooking.getStops().size());
        for (BookingStop stop : remoteBooking.getStops()) {
            actualStopIds.add(stop.getLocalId());
        }

        DeleteBuilder<BookingStop, Long> builder = stopDao.deleteBuilder();
        builder.where()
                .eq("booking_id", new SelectArg(remoteBooking.getLocalId()))
                .and()
                .notIn("_id", actualStopIds);

        builder.delete();
    }

    protected BookingMerger() {
        super(Booking.class);
    }

    @Override
    public void init(MergeProcessor processor, BookingDatabaseHelper dataBaseHelper) {
        super.init(processor, dataBaseHelper);
        stopDao = (MagentaBaseDao<BookingStop, Long>) dataBaseHelper.getDao(BookingStop.class);
        bookingDao = dataBaseHelper.bookingDao();
    }

    @Override
    public void processServerOnly(List<Booking> onlyOnServer) throws SQLException {
        processServerOnly(onlyOnServer, true);
    }

    /**
     * Skips the union, sort and trim and saves the list exactly as given.
     */
    public void processServerOnlyWithoutFilter(List<Booking> onlyOnServer) throws SQLException {
        processServerOnly(onlyOnServer, false);
    }

    private void processServerOnly(List<Booking> onlyOnServer, boolean filter) throws SQLException {
        if (onlyOnServer.isEmpty()) return;

        List<Booking> bookings = filter ? filter(onlyOnServer) : onlyOnServer;

        for (Booking remoteBooking : bookings) {

            List<BookingStop> stops = remoteBooking.getStops();

            // Aliases are copied onto the stops before the booking is written.
            getCorrector().correctAliases(stops);

            Booking localBooking = bookingDao.queryByRemote(remoteBooking.getRemoteId());
            boolean changePhotoLnk = true;

            // The rating-screen flag, echo status and receipt id come from the stored copy, since
            // the server copy would otherwise replace them.
            if (localBooking != null) {
                remoteBooking.setShowedRatingScreen(localBooking.isShowedRatingScreen());
                remoteBooking.setEchoStatus(localBooking.getEchoStatus());
                remoteBooking.setReceiptId(localBooking.getReceiptId());


                // The stored photo is kept only when the driver is the same. With no driver on the
                // remote booking, changePhotoLnk stays true and the remote photo is used.
                if (remoteBooking.getDriver() != null) {
                    changePhotoLnk = !remoteBooking.getDriver().isSameDriver(localBooking.getDriver());
                }

                if (!changePhotoLnk && localBooking.getPhoto() != null) {
                    remoteBooking.setPhoto(localBooking.getPhoto());
                }
            }

            Long localId = bookingDao.localIdByRemote(remoteBooking.getRemoteId());

            // A local id means the existing row is updated and its dropped stops pruned; a fresh
            // insert has nothing to prune.
            if (localId != null) {
                remoteBooking.setLocalId(localId);
                bookingDao.update(remoteBooking);
                mergeStops(remoteBooking);
            } else {
                bookingDao.create(remoteBooking);
            }

            for (BookingStop stop : stops) {
                // Only stops that have a local row for their remote id are posted as recent
                // addresses.
                if (stopDao.localIdByRemote(stop.getRemoteId()) != null) {
                    getAddressProvider().postRecentAddress(stop, stop.getRemoteId());
                }
            }

        }

        // The flag is set even when filtering left nothing to write.
        updateCode();

    }

    @Override
    public void merge(Booking local, Booking remote) throws SQLException {
        // Aliases are corrected before the update writes the booking, and stale stops are pruned
        // afterwards.
        getCorrector().correctAliases(remote.getStops());
        super.merge(local, remote);
        mergeStops(remote);
    }

    @Override
    protected int getUpdateMask() {
        return 4;
    }

}
