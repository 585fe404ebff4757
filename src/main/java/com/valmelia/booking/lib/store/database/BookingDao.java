/*
 * Stores bookings in the database together with their stops and their service record, using
 * ORMLite. The constructors call init, which opens companion DAOs for stops, services and extras
 * on the same connection source. Writes follow one order: the service row is resolved first, then
 * the booking row is written, then each stop is written with a link back to the booking. Deleting
 * a list of bookings removes their stops first. Reading one booking drops the extra values whose
 * extra is not visible.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class BookingDao extends MagentaBaseDao<Booking, Long> {

    /**
     * Companion DAOs created by init; they share this DAO's connection source, so all three point
     * at the same database.
     */
    private BookingExtraDao bookingExtrasDao;
    private MagentaBaseDao<BookingStop, Long> stopDao;
    private BookingServiceDao serviceDao;

    /**
     * Runs at the end of every constructor, after super has set up the connection source that
     * getConnectionSource returns.
     */
    private void init() {
        try {
            stopDao = DaoManager.createDao(getConnectionSource(), BookingStop.class);
            serviceDao = DaoManager.createDao(getConnectionSource(), BookingService.class);
            bookingExtrasDao = DaoManager.createDao(getConnectionSource(), BookingExtra.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BookingDao(Class<Booking> dataClass) throws SQLException {
        super(dataClass);
        init();
    }

    public BookingDao(ConnectionSource connectionSource, Class<Booking> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        init();
    }

    public BookingDao(ConnectionSource connectionSource, DatabaseTableConfig<Booking> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        init();
    }

    /**
     * Writes each stop in the booking's list, creating it or updating it, after linking it to the
     * booking and giving it the booking's account id; the caller must have written the booking
     * first, so the link can point at its row.
     */
    private void updateStops(Booking booking) throws SQLException {
        for (BookingStop stop : booking.getStops()) {
            stop.setBooking(booking);
            stop.setAccountId(booking.getAccountId());
            stopDao.createOrUpdate(stop);
        }
    }

    /**
     * Looks up the service by its remote id; when a stored row exists, the booking is pointed at
     * that row instead of its own copy, so a second row with the same remote id is not created.
     * Otherwise the service is inserted under the current account, which is not necessarily the
     * booking's account.
     */
    private void createServiceIfNotExists(Booking booking) throws SQLException {
        BookingService serviceRecord = booking.getServiceRecord();
        BookingService storedService = serviceDao.queryByRemote(serviceRecord.getRemoteId());
        if (storedService != null) {
            booking.setServiceRecord(storedService);
        } else {
            serviceRecord.setAccountId(getCurrentAccountId());
            serviceDao.createIfNotExists(serviceRecord);
        }
    }

    /**
     * Gathers the local ids of every stop held in memory by the given bookings and deletes them in
     * one call; stops that are stored but missing from those lists stay in the table.
     */
    private void deleteStops(Collection<Booking> bookings) throws SQLException {
        List<Long> stops = new ArrayList<Long>();
        for (Booking booking : bookings) {
            for (BookingStop stop : booking.getStops()) {
                stops.add(stop.getLocalId());
            }
        }

        stopDao.deleteIds(stops);
    }

    @Override
    public int delete(Booking data) {
        throw new UnsupportedOperationException("Implement deletion correctly");
    }

    @Override
    public int deleteById(Long id) {
        throw new UnsupportedOperationException("Implement deletion correctly");
    }

    @Override
    public int deleteIds(Collection<Long> ids) {
        throw new UnsupportedOperationException("Implement deletion correctly");
    }

    /**
     * Deletes only booking rows whose account_id matches and returns the number of rows deleted;
     * stop and service rows are not part of this statement.
     */
    public int deleteForAccount(int accountId) throws SQLException {
        DeleteBuilder<Booking, Long> builder = deleteBuilder();
        builder.where().eq("account_id", accountId);
        return builder.delete();
    }


    /**
     * Looks the row up by local id, then prunes the extras list on the returned object itself.
     */
    public Booking getBooking(long id) throws SQLException {

        Booking b;
        b = queryForId(id);

        // Drop extra values whose extra is not visible
        validateExtras(b.getBookingExtras());

        return b;
    }

    /**
     * Returns the remote ids of the current account's bookings whose needConfirmation flag is
     * true, in query order; a null or empty result gives an array of length 0.
     */
    public long[] loadCompletedBookingsWithoutGratuities() throws SQLException {
        QueryBuilder<Booking, Long> qb;
        long[] res;
        qb = queryBuilder();
        Where<Booking, Long> where;
        where = qb.where();
        where.eq("needConfirmation", true).and()
                .eq("account_id", getCurrentAccountId()); // get bookings without gratuities
        qb.setWhere(where);
        PreparedQuery<Booking> pQ = qb.prepare();
        List<Booking> bookings = query(pQ);
        int count = bookings != null ? bookings.size() : 0;
        res = new long[count];
        for (int i = 0; i < count; i++) {
            res[i] = bookings.get(i).getRemoteId();
        }
        return res;
    }

    /**
     * Removes the stored stops of this booking whose local id is not in the booking's current stop
     * list. For example, if the booking has stops 7 and 9 stored and its list now holds only 9,
     * stop 7 is deleted. It only deletes and never writes a stop.
     */
    public void mergeStops(Booking syncBooking) throws SQLException {
        List<Long> stopsForSuraving = new ArrayList<Long>(syncBooking.getStops().size());
        for (BookingStop stop : syncBooking.getStops()) {
            stopsForSuraving.add(stop.getLocalId());
        }
        DeleteBuilder<BookingStop, Long> deleteBuilder = stopDao.deleteBuilder();
        // SelectArg binds the booking id as a query parameter rather than putting it into the SQL
        // text.
        deleteBuilder.where().eq("booking_id", new SelectArg(syncBooking.getLocalId())).and().notIn("_id", stopsForSuraving);
        deleteBuilder.delete();
    }

    /**
     * The current account's booking with the highest remote_id, or null when the account has none.
     */
    public Booking getLastBooking() throws SQLException {
        QueryBuilder<Booking, Long> stopsQuery = queryBuilder();
        stopsQuery.where().eq("account_id", getCurrentAccountId());
        return stopsQuery.orderBy("remote_id", false).queryForFirst();
    }

    /**
     * The service must exist before the booking row is inserted, and the stops are written
     * afterwards so that they can refer to the new booking row.
     */
    @Override
    public int create(Booking booking) throws SQLException {
        createServiceIfNotExists(booking);
        int result = super.create(booking);
        updateStops(booking);
        return result;
    }

    /**
     * Removes invisible extras in place through the iterator, which changes the list owned by the
     * booking. Each extra costs one isVisible lookup, and a null or empty list is left alone.
     */
    private void validateExtras(List<BookingExtraValue> bookingExtras) throws SQLException {
        if (CollectionUtils.isNotEmpty(bookingExtras)) {
            for (Iterator<BookingExtraValue> iterator = bookingExtras.iterator(); iterator.hasNext(); ) {
                BookingExtraValue extra = iterator.next();
                if (!bookingExtrasDao.isVisible(extra.getExtraId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same order as create; stops that were dropped from the booking are not removed here, which
     * is why saveBooking calls mergeStops after it.
     */
    @Override
    public int update(Booking booking) throws SQLException {
        createServiceIfNotExists(booking);
        int result = super.update(booking);
        updateStops(booking);
        return result;
    }

    /**
     * Stops are deleted before their bookings so that no stop rows are left pointing at removed
     * bookings.
     */
    @Override
    public int delete(Collection<Booking> datas) throws SQLException {
        deleteStops(datas);
        return super.delete(datas);
    }
}
