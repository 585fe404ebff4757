/*
 * Data access for reference types: it reads the current account's reference types that have the
 * CURRENT status.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.ReferenceType;

import java.sql.SQLException;
import java.util.List;

public class ReferenceTypeDao extends MagentaBaseDao<ReferenceType, Long> {

    public ReferenceTypeDao(Class<ReferenceType> dataClass) throws SQLException {
        super(dataClass);
    }

    public ReferenceTypeDao(ConnectionSource connectionSource, Class<ReferenceType> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ReferenceTypeDao(ConnectionSource connectionSource, DatabaseTableConfig<ReferenceType> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Returns the rows with status CURRENT for the current account, ordered by local id ascending,
     * with the account id bound through SelectArg; rows with any other status are left out.
     */
    public List<ReferenceType> queryActiveReferenceTypes() throws SQLException {
        QueryBuilder<ReferenceType, Long> qb = queryBuilder();
        qb.orderBy("_id", true);
        qb.where().eq("status", ReferenceType.Status.CURRENT).and()
                .eq("account_id", new SelectArg(getCurrentAccountId()));
        return qb.query();
    }
}
