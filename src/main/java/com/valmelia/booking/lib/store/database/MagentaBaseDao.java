/*
 * Base class for the app's ORMLite DAOs. It adds scoping by the current account, lookup by remote
 * id, and a log entry before every kind of delete. The account id is resolved from the logged-in
 * user on each call, so results follow whoever is logged in when the query runs. SelectHelper
 * builds equality queries on several columns and always adds the account filter.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagentaBaseDao<T, ID> extends BaseDaoImpl<T, ID> {

    public MagentaBaseDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public MagentaBaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public MagentaBaseDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    private static final String TAG = StringHelper.classNameOf(MagentaBaseDao.class);

    /**
     * Resolves the LoginManager through the Injector and reads the code of the current user's
     * profile on every call; nothing is cached.
     */
    public static int currentAccountId() {
        return Injector.getInstance().inject(LoginManager.class).getCurrentUser().getProfile().code();
    }

    /**
     * Collects column-to-value conditions, combined with AND when the query runs. Each value is
     * wrapped in a SelectArg unless it is one already, so it is bound as a parameter.
     */
    public static class SelectHelper<T> {
        private MagentaBaseDao<T, ?> dao;
        private Map<String, Object> args = new HashMap<String, Object>();

        public SelectHelper<T> addArg(String column, Object value) {
            if (!(value instanceof SelectArg))
                value = new SelectArg(value);
            // A second call with the same column replaces the earlier value.
            args.put(column, value);
            return this;
        }

        /**
         * Overwrites any account_id argument that was added through addArg, so the query is always
         * limited to the current account; the helper's own map is changed, not a copy.
         */
        private Map<String, Object> buildAccountFilter() {
            args.put("account_id", new SelectArg(dao.getCurrentAccountId()));
            return args;
        }

        public List<T> query() throws SQLException {
            return dao.queryForFieldValues(buildAccountFilter());
        }

        private SelectHelper(MagentaBaseDao<T, ?> dao) {
            this.dao = dao;
        }
    }

    public List<T> queryAllForCurrentAccount() throws SQLException {
        return queryForEq("account_id", new SelectArg(getCurrentAccountId()));
    }

    public SelectHelper<T> createSelectHelper() {
        return new SelectHelper<T>(this);
    }

    /**
     * Creates or updates each object in turn; a collection that ViewUtils reports as empty writes
     * nothing.
     */
    public void createOrUpdateAll(List<T> objects) throws SQLException {
        if (!ViewUtils.isEmptyCollection(objects)) {
            for (T object : objects) {
                createOrUpdate(object);
            }
        }
    }

    /**
     * Returns the local id of the first row with the given remote id, or null when there is no
     * such row.
     */
    public ID localIdByRemote(ID remoteId) throws SQLException {
        ID localId = null;
        T t = queryByRemote(remoteId);
        if (t != null) {
            localId = extractId(t);
        }
        return localId;
    }

    /**
     * When several rows share a remote_id, the first one returned by the query is used; no rows
     * gives null.
     */
    public T queryByRemote(ID remoteId) throws SQLException {
        List<T> queryResult = queryForEq("remote_id", new SelectArg(remoteId));
        return ViewUtils.isEmptyCollection(queryResult) ? null : queryResult.get(0);
    }

    @Override
    public int delete(Collection<T> datas) throws SQLException {
        ApplicationLog.info(TAG, "Delete " + getDataClass() + " by from list " + datas);
        return super.delete(datas);
    }

    @Override
    public int delete(PreparedDelete<T> preparedQuery) throws SQLException {
        ApplicationLog.info(TAG, "Delete " + getDataClass() + " by query " + preparedQuery);
        return super.delete(preparedQuery);
    }

    @Override
    public int delete(T data) throws SQLException {
        ApplicationLog.info(TAG, "Delete " + data);
        return super.delete(data);
    }

    @Override
    public int deleteById(ID id) throws SQLException {
        ApplicationLog.info(TAG, "Delete " + getDataClass() + " by id " + id);
        return super.deleteById(id);
    }

    @Override
    public int deleteIds(Collection<ID> ids) throws SQLException {
        ApplicationLog.info(TAG, "Delete " + getDataClass() + " by from list by id " + ids);
        return super.deleteIds(ids);
    }

    public int getCurrentAccountId() {
        return currentAccountId();
    }

    /**
     * Counts rows for the account passed in, which may differ from the current account.
     */
    public long countOf(int accountId) throws SQLException {
        return queryBuilder().where().eq("account_id", accountId).countOf();
    }
}
