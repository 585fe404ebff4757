/*
 * ORMLite DAO for payment cards keyed by a Long id; it adds nothing to MagentaBaseDao and inherits
 * all its queries.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.CreditCard;

import java.sql.SQLException;

/**
 * DAO for the account's payment cards.
 */
public class CreditCardDao extends MagentaBaseDao<CreditCard, Long> {

    /**
     * These constructors only forward to the base class, which can be built without a connection
     * source, with one and a class, or with a table config.
     */
    public CreditCardDao(Class<CreditCard> dataClass) throws SQLException {
        super(dataClass);
    }

    public CreditCardDao(ConnectionSource connectionSource, Class<CreditCard> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CreditCardDao(ConnectionSource connectionSource, DatabaseTableConfig<CreditCard> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
