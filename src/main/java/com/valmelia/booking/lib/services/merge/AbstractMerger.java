/*
 * Base for reconciling one entity type between the local database and server data. Subclasses
 * receive matched local and remote items in merge, local-only items in processDbOnly and
 * server-only items in processServerOnly. Each change ORs the subclass's mask into updateCode,
 * which callers read to see what kinds of data changed. init must be called before any processing,
 * because the DAO is looked up lazily from the helper that init stores.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.List;

public abstract class AbstractMerger<T> {

    private final static String TAG = StringHelper.classNameOf(AbstractMerger.class);

    /**
     * These flags accumulate and are never cleared here, so they build up across calls on the same
     * instance.
     */
    protected int updateCode;

    private Class<T> clazz;

    private MagentaBaseDao<T, ?> dao;

    protected MergeProcessor processor;

    protected BookingDatabaseHelper dataBaseHelper;

    protected AbstractMerger(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected MagentaBaseDao<T, ?> getDao() {
        if (dao == null) {
            dao = (MagentaBaseDao<T, ?>) dataBaseHelper.getDao(clazz);
        }
        return dao;
    }

    public int getUpdateCode() {
        return updateCode;
    }

    public void init(MergeProcessor processor, BookingDatabaseHelper dataBaseHelper) {
        this.processor = processor;
        this.dataBaseHelper = dataBaseHelper;
    }

    /**
     * The default merge writes the remote item over the local one and always sets the mask, even
     * when nothing differs.
     */
    public void merge(T local, T remote) throws SQLException {
        updateCode();
        getDao().update(remote);
    }


    public void processDbOnly(List<T> onlyInDb) throws SQLException {
        //do nothing
    }

    public void processServerOnly(List<T> onlyOnServer) throws SQLException {
        // An empty list leaves updateCode untouched.
        if (onlyOnServer.isEmpty()) return;
        updateCode();
        getDao().createOrUpdateAll(onlyOnServer);
    }

    protected void updateCode() {
        // Example: updateCode 1 with mask 4 becomes 5, and applying mask 4 again leaves it at 5.
        updateCode |= getUpdateMask();
    }

    protected abstract int getUpdateMask();
}
