/*
 * Data access for booking services: it reads the current account's active services, and it stores
 * services it is given with their active flag set to true.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.List;

public class BookingServiceDao extends MagentaBaseDao<BookingService, Long> {

    private static final String TAG = StringHelper.classNameOf(BookingServiceDao.class);

    public BookingServiceDao(Class<BookingService> dataClass) throws SQLException {
        super(dataClass);
    }

    public BookingServiceDao(ConnectionSource connectionSource, Class<BookingService> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BookingServiceDao(ConnectionSource connectionSource, DatabaseTableConfig<BookingService> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Active services of the current account ordered by local id ascending, with the account id
     * bound as a parameter.
     */
    public List<BookingService> queryActiveServices() throws SQLException {
        QueryBuilder<BookingService, Long> qb = queryBuilder();
        qb.orderBy("_id", true);
        qb.where().eq("active", Boolean.TRUE).and().eq("account_id", new SelectArg(getCurrentAccountId()));
        return qb.query();
    }

    /**
     * Each service is marked active before it is created or updated. Services already stored but
     * missing from the list keep whatever active flag they had, and a list that ViewUtils reports
     * as empty writes nothing.
     */
    public void createOrUpdateActiveServices(List<BookingService> bookingServices) throws SQLException {
        ApplicationLog.debug(TAG, "Start save services");
        if (!ViewUtils.isEmptyCollection(bookingServices)) {
            for (BookingService bookingServiceEntity : bookingServices) {
                bookingServiceEntity.setActive(true);
                createOrUpdate(bookingServiceEntity);
            }
        }
        ApplicationLog.debug(TAG, "Services saved");
    }

}
