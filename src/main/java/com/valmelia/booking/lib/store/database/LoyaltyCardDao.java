/*
 * ORMLite DAO for loyalty cards that adds a lookup of the current account's card.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.LoyaltyCard;

import java.sql.SQLException;

/**
 * DAO for loyalty cards.
 */
public class LoyaltyCardDao extends MagentaBaseDao<LoyaltyCard, Long> {

    public LoyaltyCardDao(Class<LoyaltyCard> dataClass) throws SQLException {
        super(dataClass);
    }

    public LoyaltyCardDao(ConnectionSource connectionSource, Class<LoyaltyCard> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public LoyaltyCardDao(ConnectionSource connectionSource, DatabaseTableConfig<LoyaltyCard> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * The current account's loyalty card, or null when it has none.
     */
    public LoyaltyCard getActiveCard() throws SQLException {
        // The account id is bound as a SelectArg. queryForFirst returns null when nothing matches;
        // with several cards stored for the account, it returns whichever row the database yields
        // first, since no order is set.
        return queryBuilder().where().eq("account_id", new SelectArg(getCurrentAccountId())).queryForFirst();
    }
}
