/*
 * Singleton SQLite open helper for the booking store: it registers the entity classes, creates
 * their tables, and on any version change drops them all and builds them again. getDao hands out
 * DAOs and caches one per class in the daos map, which also serves as the list of registered
 * tables for onCreate, onUpgrade and wipeAccount. The query helpers go through those DAOs and
 * filter by the account from MagentaBaseDao.currentAccountId. Many methods come in an Observable
 * form, built with fromCallable, so the database work runs only when a subscriber subscribes, on
 * whatever scheduler it chooses.
 */
package com.valmelia.booking.lib.store.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.MoneyBack;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;

import lombok.SneakyThrows;
import rx.Observable;

@Singleton
public class BookingDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = StringHelper.classNameOf(BookingDatabaseHelper.class);
    /**
     * How far from an airport a pickup still counts as near it.
     */
    private static final double NEAR_AIRPORT_METRES = 5000;

    /**
     * Keys are the registered entity classes. A null value means that class's DAO has not been
     * created yet, and getDao fills it in the first time it is asked.
     */
    private final Map<Class, MagentaBaseDao> daos = new HashMap<Class, MagentaBaseDao>();
    private final Context context;
    @Inject
    private AuthDataStorage authDataStorage;

    @Inject
    private BookingDatabaseHelper(Context context) {
        this(context, "com.magenta.booking.android.bookings_db", null, 54);
    }

    private BookingDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.context = context;

        // Putting the classes in with null values registers their tables ahead of time, so
        // onCreate and wipeAccount go over all of them even before any DAO has been asked for.
        daos.put(Booking.class, null);
        daos.put(BookingService.class, null);
        daos.put(BookingStop.class, null);
        daos.put(ReferenceType.class, null);
        daos.put(BookingProperty.class, null);
        daos.put(SpecialAddress.class, null);
        daos.put(CreditCard.class, null);
        daos.put(RatingQuestionType.class, null);
        daos.put(BookingExtra.class, null);
        daos.put(LoyaltyCard.class, null);
        daos.put(MoneyBack.class, null);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Iterates over the map's key set, so the order in which tables are created follows
            // the HashMap and not the order of the puts.
            for (Class clazz : daos.keySet()) {
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            ApplicationLog.error(TAG, "error creating DB " + getDatabaseName());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        // In any case we are throwing out from storage all tables and storages data

        try {
            for (Class clazz : daos.keySet()) {
                TableUtils.dropTable(connectionSource, clazz, true);
            }
            // Runs after the tables are dropped and before they are created again, so that the
            // stored auth data is reset along with the tables.
            authDataStorage.onUpgradeDataStorage();
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            ApplicationLog.error(TAG, "error upgrading db " + getDatabaseName() + "from ver " + oldVer);
            throw new RuntimeException(e);
        }
    }

    /**
     * A null card gives false without a query. Otherwise the method counts the rows with the same
     * remote_id under any account, and a database error is logged and also gives false.
     */
    public boolean hasCreditCard(CreditCard creditCard) {
        try {
            return creditCard != null && ((CreditCardDao) getDao(CreditCard.class)).queryBuilder()
                    .where().eq("remote_id", creditCard.getRemoteId())
                    .countOf() > 0;
        } catch (SQLException e) {
            ApplicationLog.error(TAG, "error", e);
        }
        return false;
    }

    /**
     * Returns the first card of the current account that is flagged as the account default; if
     * none is flagged, the list is empty, or the query fails, it returns null.
     */
    public CreditCard getDefaultCreditCard() {
        try {
            List<CreditCard> creditCards = ((CreditCardDao) getDao(CreditCard.class)).queryAllForCurrentAccount();
            if (CollectionUtils.isEmpty(creditCards)) {
                return null;
            }
            for (CreditCard creditCard : creditCards) {
                if (creditCard.isDefaultAccountCreditCard()) {
                    return creditCard;
                }
            }

        } catch (SQLException e) {
            ApplicationLog.logException(TAG, e);
        }
        return null;
    }

    /**
     * Unlike getDefaultCreditCard, this checks the isUseAsDefault flag and falls back to the first
     * card in the list; for example, with cards A and B and neither flagged, A is returned. An
     * empty list or a failed query gives null.
     */
    public CreditCard getPreferredCreditCard() {
        try {
            List<CreditCard> creditCards = ((CreditCardDao) getDao(CreditCard.class)).queryAllForCurrentAccount();
            if (CollectionUtils.isEmpty(creditCards)) {
                return null;
            }
            for (CreditCard creditCard : creditCards) {
                if (creditCard.isUseAsDefault()) {
                    return creditCard;
                }
            }
            return creditCards.get(0);
        } catch (SQLException e) {
            ApplicationLog.logException(TAG, e);
        }
        return null;
    }

    /**
     * Returns the additional instructions of the latest finished booking picked up at the given address.
     */
    public String getLastPickupInstructions(String address) {
        // This value is returned unchanged when no booking matches or the query fails.
        String instructions = "";
        try {
            // The subquery selects the booking_id of the current account's pickup stops whose
            // address equals the given string exactly, bound through SelectArg.
            QueryBuilder stopsQuery = ((MagentaBaseDao) getDao(BookingStop.class)).queryBuilder()
                    .selectColumns("booking_id");
            stopsQuery.where().eq("type", new SelectArg(BookingStop.StopType.PICKUP)).and().eq("address", new SelectArg(address))
                    .and().eq("account_id", MagentaBaseDao.currentAccountId());
            // Newest booking by date among those ids whose status is CANCELLED, COMPLETED or COA;
            // queryForFirst keeps only that one row.
            Booking booking = bookingDao().queryBuilder().orderBy("date", false).where().in("_id", stopsQuery).and()
                    .in("status", BookingStatus.CANCELLED, BookingStatus.COMPLETED, BookingStatus.COA).queryForFirst();
            if (booking != null) {
                instructions = booking.getAdditionalInstructions();
            }
        } catch (SQLException e) {
            ApplicationLog.logException(TAG, e);
        }
        return instructions;
    }

    /**
     * The current account's meeting places that are airports within NEAR_AIRPORT_METRES of the
     * pickup.
     */
    public Observable<List<SpecialAddress>> queryNearbyAirports(final BookingStop pickup) {
        // The query and the distance checks run each time the Observable is subscribed, not when
        // this method is called.
        return Observable.fromCallable(new Callable<List<SpecialAddress>>() {
            @Override
            public List<SpecialAddress> call() throws Exception {
                List<SpecialAddress> airports = new ArrayList<SpecialAddress>();
                MagentaBaseDao<SpecialAddress, Long> dao = getDao(SpecialAddress.class);
                // The select helper adds the current account filter to the type argument before it
                // runs the query.
                for (SpecialAddress address : dao.createSelectHelper().addArg("type", 2).query()) {
                    Address airport = address.getAddressRef();
                    // Meeting places without an address, or whose address is not an airport, are
                    // skipped. The bound is inclusive, so an airport exactly NEAR_AIRPORT_METRES
                    // away counts.
                    if (airport != null && airport.isAirport() && LocationHelper.distance(pickup.getLatitude(), pickup.getLongitude(),
                            airport.getLatitude(), airport.getLongitude()) <= NEAR_AIRPORT_METRES) {
                        airports.add(address);
                    }
                }
                return airports;
            }
        });
    }

    /**
     * The passengers of the current account's stored bookings.
     */
    public Observable<List<Passenger>> getPassengers() {
        return Observable.fromCallable(new Callable<List<Passenger>>() {
            @Override
            public List<Passenger> call() throws Exception {
                List<Passenger> passengers = new ArrayList<Passenger>();
                // Concatenates the passenger lists of every booking of the current account, so a
                // passenger who appears in two bookings is added twice.
                for (Booking booking : bookingDao().queryAllForCurrentAccount()) {
                    passengers.addAll(booking.getPassengers());
                }
                return passengers;
            }
        });
    }

    public BookingDao bookingDao() {
        return getDao(Booking.class);
    }

    /**
     * Stamps the booking with the current account and matches it to a stored row by remote id. A
     * match takes the stored local id, so the update hits that row, and the stops no longer on the
     * booking are then pruned; with no match the booking is inserted. Returns the row count from
     * the DAO call.
     */
    public int saveBooking(Booking booking) throws SQLException {
        int result;
        BookingDao dao = bookingDao();
        booking.setAccountId(MagentaBaseDao.currentAccountId());
        Long localId = dao.localIdByRemote(booking.getRemoteId());
        if (localId != null) {
            booking.setLocalId(localId);
            result = dao.update(booking);
            // Runs after update, so the stops that updateStops wrote are already stored when the
            // rest are pruned.
            dao.mergeStops(booking);
        } else {
            result = dao.create(booking);
        }

        return result;
    }

    public Booking findBooking(long remoteId) throws SQLException {
        return bookingDao().queryByRemote(remoteId);
    }

    /**
     * The id is passed to getBooking and from there to findBooking, so it is matched against
     * remote_id, not against the local id.
     */
    public Observable<Booking> getBookingAsync(final long id) {
        return Observable
                .fromCallable(
                        new Callable<Booking>() {
                            @Override
                            public Booking call() throws Exception {
                                return getBooking(id);
                            }
                        }
                );
    }

    public Observable<Integer> updateBookingAsync(final Booking booking) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return updateBooking(booking);
            }
        });
    }

    public Observable<Integer> deleteCreditCardAsync(final CreditCard creditCard) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return deleteCreditCard(creditCard);
            }
        });
    }

    public Observable<List<BookingExtra>> loadExtrasAsync() {
        return Observable.fromCallable(new Callable<List<BookingExtra>>() {
            @Override
            public List<BookingExtra> call() throws Exception {
                return loadExtras();
            }
        });
    }

    public Observable<List<ReferenceType>> loadActiveReferenceTypesAsync() {
        return Observable.fromCallable(new Callable<List<ReferenceType>>() {
            @Override
            public List<ReferenceType> call() throws Exception {
                return loadActiveReferenceTypes();
            }
        });
    }

    public Observable<List<RatingQuestionType>> loadRatingQuestionsAsync() {
        return Observable.fromCallable(new Callable<List<RatingQuestionType>>() {
            @Override
            public List<RatingQuestionType> call() throws Exception {
                return loadRatingQuestions();
            }
        });
    }

    public Observable<LoyaltyCard> loadActiveLoyaltyCardAsync() {
        return Observable.fromCallable(new Callable<LoyaltyCard>() {
            @Override
            public LoyaltyCard call() throws Exception {
                return loadActiveLoyaltyCard();
            }
        });
    }


    /**
     * Deletes every row with the card's remote_id under any account and returns the number of rows
     * deleted.
     */
    private Integer deleteCreditCard(CreditCard creditCard) throws SQLException {
        DeleteBuilder<CreditCard, Long> b = ((CreditCardDao) getDao(CreditCard.class)).deleteBuilder();
        b.where().in("remote_id", creditCard.getRemoteId());
        return b.delete();
    }

    private List<RatingQuestionType> loadRatingQuestions() throws SQLException {
        return ((RatingQuestionTypeDao) getDao(RatingQuestionType.class)).getQuestions();
    }

    private LoyaltyCard loadActiveLoyaltyCard() throws SQLException {
        return ((LoyaltyCardDao) getDao(LoyaltyCard.class)).getActiveCard();
    }

    private List<ReferenceType> loadActiveReferenceTypes() throws SQLException {
        return ((ReferenceTypeDao) getDao(ReferenceType.class)).queryActiveReferenceTypes();
    }

    private List<BookingExtra> loadExtras() throws SQLException {
        return ((BookingExtraDao) getDao(BookingExtra.class)).queryForAll();
    }

    private Integer updateBooking(Booking booking) throws SQLException {
        return bookingDao().update(booking);
    }

    private Booking getBooking(long id) throws SQLException {
        return findBooking(id);
    }

    /**
     * Clearing the map drops the cached DAOs together with the registered class keys that
     * onCreate, onUpgrade and wipeAccount iterate over.
     */
    @Override
    public void close() {
        super.close();
        daos.clear();
    }

    /**
     * SneakyThrows lets the SQLException from super.getDao escape even though the signature does
     * not declare it.
     */
    @Override
    @SneakyThrows
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        // A first read without the lock, and a second read inside it, so a DAO is created at most
        // once per class when several threads ask at the same time; the cast assumes every DAO the
        // superclass returns is a MagentaBaseDao.
        MagentaBaseDao dao = daos.get(clazz);
        if (dao == null) {
            synchronized (daos) {
                dao = daos.get(clazz);
                if (dao == null) {
                    dao = (MagentaBaseDao) super.getDao(clazz);
                    daos.put(clazz, dao);
                }
            }
        }
        return (D) dao;
    }

    /**
     * Returns the map's live key set, so classes added later by getDao show up in it too.
     */
    public Set<Class> getRegisteredClasses() {
        return daos.keySet();
    }

    /**
     * Deletes the given account's rows from every table with a key in the map, creating the DAOs
     * as needed. A failure on one table is logged and does not stop the others.
     */
    public void wipeAccount(int accountId) {
        for (Map.Entry<Class, MagentaBaseDao> entry : daos.entrySet()) {
            try {
                DeleteBuilder builder = ((MagentaBaseDao) getDao(entry.getKey())).deleteBuilder();
                builder.where().eq("account_id", accountId);
                builder.delete();
            } catch (Throwable e) {
                ApplicationLog.error(TAG, "Failed on wipe: " + entry.getKey().getSimpleName(), e);
            }
        }
    }

    /**
     * Removes only booking rows; the other tables keep that account's data, unlike wipeAccount.
     */
    public int deleteAccountBookings(int accountId) throws SQLException {
        return bookingDao().deleteForAccount(accountId);
    }

    public MoneyBackDao moneyBackDao(){
        return getDao(MoneyBack.class);
    }
}
