/*
 * Runs one sync pass for a single entity class. obtain() fetches the server copy through the
 * subclass, reads the local copy, and hands both lists to a MergeProcessor inside one database
 * transaction, logging how long each stage took. Subclasses supply obtainFromServer and may
 * replace obtainFromDb; the DAO is looked up by the class passed to the constructor.
 */
package com.valmelia.booking.lib.services;

import com.j256.ormlite.misc.TransactionManager;
import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.RemoteEntity;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TimeHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper class for processing entities
 */
public abstract class ObtainEntityRequestProcessor<T extends RemoteEntity> {

    private static String TAG = StringHelper.classNameOf(ObtainEntityRequestProcessor.class);

    /**
     * Instance of db helper
     */
    private BookingDatabaseHelper helper;
    /**
     * Web service client for making the server calls
     */
    private WsClient client;
    private Class<T> clazz;
    private MergeProcessor mergeProcessor;

    protected ObtainEntityRequestProcessor(WsClient client, BookingDatabaseHelper helper, Class<T> clazz) {
        this.helper = helper;
        this.client = client;
        this.clazz = clazz;
        // The merge processor is built on the same database helper whose connection source opens
        // the transaction in obtain().
        mergeProcessor = new MergeProcessor(helper);
        TAG = StringHelper.classNameOf(getClass());
    }

    private MagentaBaseDao<T, ?> getDao() {
        return helper.getDao(clazz);
    }

    protected WsClient getClient() {
        return client;
    }

    public BookingDatabaseHelper getHelper() {
        return helper;
    }

    public int obtain() {
        try {
            final TimeHelper.Stopwatch stopwatch = TimeHelper.getInstance().newStopwatch();
            ApplicationLog.a(TAG, "start sync tack");
            int result = 0;
            stopwatch.lap();

            final long startTime = stopwatch.getStartMillis();
            final List<T> fromServer = obtainFromServer();
            ApplicationLog.a(TAG, "obtained from server in " + stopwatch.lap() + "ms");

            final List<T> fromDb = obtainFromDb();
            ApplicationLog.a(TAG, "obtained from DB in " + stopwatch.lap() + "ms");

            // Both lists are merged in a single transaction, so a failure part-way rolls back the
            // whole merge. The count it returns becomes the result when it is not null, and stays
            // 0 otherwise.
            final Integer newDbCount = TransactionManager.callInTransaction(getHelper().getConnectionSource(), () -> mergeProcessor.merge(clazz, fromDb, fromServer));
            result = newDbCount != null ? newDbCount : result;
            ApplicationLog.a(TAG, "merged with DB in " + stopwatch.lap() + "ms. Total sync time: " + (stopwatch.getStartMillis() - startTime));
            return result;
        } catch (CommunicationException e) {
            ApplicationLog.r(TAG, "Couldn't obtain entities from server", e);
        } catch (SQLException e) {
            ApplicationLog.r(TAG, "Error occurred on saving entities in database", e);
        }
        return 0;
    }

    protected List<T> obtainFromDb() throws SQLException {
        // When no DAO is registered for the class, the local side is an empty list, so the merge
        // receives only the server list.
        return getDao() != null ? getDao().queryForAll() : Collections.emptyList();
    }

    protected abstract List<T> obtainFromServer() throws AuthenticationException;

}
