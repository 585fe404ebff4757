/*
 * ORMLite DAO for booking extras that adds a visibility check on top of MagentaBaseDao.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.BookingExtra;

import java.sql.SQLException;

/**
 * DAO for booking extras.
 */
public class BookingExtraDao extends MagentaBaseDao<BookingExtra, Long> {

    /**
     * The three constructors mirror ORMLite's DAO constructors and pass their arguments straight
     * to the base class.
     */
    public BookingExtraDao(Class<BookingExtra> dataClass) throws SQLException {
        super(dataClass);
    }

    public BookingExtraDao(ConnectionSource connectionSource, Class<BookingExtra> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BookingExtraDao(ConnectionSource connectionSource, DatabaseTableConfig<BookingExtra> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * An extra is offered while it is stored (the server still lists it); extras are kept for no
     * one account.
     */
    public boolean isVisible(long extraId) throws SQLException {
        // Counts the rows whose remote_id equals the id without loading them; any count above zero
        // means visible, so duplicate rows still give true.
        return queryBuilder().where().eq("remote_id", extraId).countOf() > 0;
    }
}
