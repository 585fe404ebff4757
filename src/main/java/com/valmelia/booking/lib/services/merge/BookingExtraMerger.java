/*
 * Merges booking extras under flag 32. Local-only extras are deleted, and matched pairs are
 * written only when they are not equal. Server-only extras are matched to stored rows by remote
 * id, so createOrUpdate updates an existing row instead of inserting a duplicate.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingExtraMerger extends AbstractMerger<BookingExtra> {

    protected BookingExtraMerger() {
        super(BookingExtra.class);
    }

    @Override
    protected int getUpdateMask() {
        return 32;
    }

    @Override
    public void processDbOnly(List<BookingExtra> onlyInDb) throws SQLException {
        getDao().delete(onlyInDb);
        // The flag is set here even for an empty list, unlike processServerOnly, which returns
        // early.
        updateCode();
    }


    @Override
    public void processServerOnly(List<BookingExtra> onlyInServer) throws SQLException {
        if (ViewUtils.isEmptyCollection(onlyInServer)) return;
        Map<String, Object> map = new HashMap<String, Object>(2);
        for (BookingExtra template : onlyInServer) {
            // The map is reused for each item and cleared so the query matches only the current
            // remote id.
            map.clear();
            map.put("remote_id", new SelectArg(template.getRemoteId()));
            List<BookingExtra> results = getDao().queryForFieldValues(map);
            if (!ViewUtils.isEmptyCollection(results)) {
                // Copying the stored local id lets createOrUpdate find the existing row; if
                // several rows match, the first is used.
                template.setLocalId(results.get(0).getLocalId());
            }
            ((BaseDaoImpl<BookingExtra, ?>) getDao()).createOrUpdate(template);
        }
        updateCode();
    }

    @Override
    public void merge(BookingExtra local, BookingExtra remote) throws SQLException {
        if (local.equals(remote)) return;
        super.merge(local, remote);
    }
}
