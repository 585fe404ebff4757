/*
 * Data access for rating question types: it reads the current account's questions.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.RatingQuestionType;

import java.sql.SQLException;
import java.util.List;

public class RatingQuestionTypeDao extends MagentaBaseDao<RatingQuestionType, Long> {
    public RatingQuestionTypeDao(Class<RatingQuestionType> dataClass) throws SQLException {
        super(dataClass);
    }

    public RatingQuestionTypeDao(ConnectionSource connectionSource, Class<RatingQuestionType> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public RatingQuestionTypeDao(ConnectionSource connectionSource, DatabaseTableConfig<RatingQuestionType> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Returns the current account's questions ordered by remote_id ascending; the account id is
     * put into the query directly rather than through a SelectArg.
     */
    public List<RatingQuestionType> getQuestions() throws SQLException {
        QueryBuilder<RatingQuestionType, Long> qb = queryBuilder();
        qb.where().eq("account_id", getCurrentAccountId());
        return qb.orderBy("remote_id", true).query();
    }
}
