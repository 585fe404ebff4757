/*
 * Reconciles entity lists fetched from the server with the stored ones, handing per-row work to a
 * merger that MergerFactory picks for the class. merge is the entry point: account data is split
 * into its lists, and each list goes through mergeEntities. mergeEntities builds a remote-id map
 * of the local rows, walks the server rows to pair them, and only then calls the merger's
 * processDbOnly and processServerOnly. This order means both hooks see the complete leftovers.
 * Every merger gets this processor and the database helper through init.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.RemoteEntity;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges server rows into the local ones. Rows are paired by remote id: a pair goes to the
 * merger's merge (the server row takes the local row's id), local rows without a server twin to
 * processDbOnly, server rows without a local twin to processServerOnly. Returns the OR of the
 * mergers' data-update hints. Account data is merged list by list; a list the server did not send
 * is left alone.
 */
public class MergeProcessor {

    /**
     * Source of the DAOs for the stored-row lookups; it is also handed to each merger.
     */
    private final BookingDatabaseHelper dataBaseHelper;

    public MergeProcessor(BookingDatabaseHelper dataBaseHelper) {
        this.dataBaseHelper = dataBaseHelper;
    }

    public <T extends RemoteEntity> Integer merge(Class<T> clazz, List<T> local, List<T> remote) throws SQLException {
        // AccountData takes its own path: one record from each side is merged list by list instead
        // of pairing account rows.
        if (AccountData.class.equals(clazz)) {
            return mergeAccountData((AccountData) ViewUtils.firstOrNull(local), (AccountData) ViewUtils.firstOrNull(remote));
        }
        return mergeEntities(clazz, local, remote);
    }

    private int mergeAccountData(AccountData local, AccountData remote) throws SQLException {
        // With nothing from the server there is nothing to merge and no hint.
        if (remote == null) {
            return 0;
        }
        // With no local record, every local list is read from a fresh AccountData. Server rows are
        // then paired only through the stored-id lookup in takeStoredId.
        if (local == null) {
            local = new AccountData();
        }
        // Hints are bit flags ORed together; if the services list raises 2 and the reference types
        // raise 8, the result is 2 | 8 = 10.
        int hints = 0;
        hints |= mergeList(SpecialAddress.class, local.getAddresses(), remote.getAddresses());
        hints |= mergeList(SpecialAddress.class, local.getSpecialAddresses(), remote.getSpecialAddresses());
        hints |= mergeList(SpecialAddress.class, local.getAccountAddresses(), remote.getAccountAddresses());
        // Services come from getServicesOrNull, so a null there skips the merge like any other
        // list the server left out.
        hints |= mergeList(BookingService.class, local.getAllServices(), remote.getServicesOrNull());
        hints |= mergeList(ReferenceType.class, local.getReferenceTypes(), remote.getReferenceTypes());
        hints |= mergeList(BookingProperty.class, local.getBookingSettings(), remote.getBookingSettings());
        hints |= mergeList(RatingQuestionType.class, local.getJobRatingQuestions(), remote.getJobRatingQuestions());
        hints |= mergeList(BookingExtra.class, local.getJobExtras(), remote.getJobExtras());
        hints |= mergeList(Booking.class, local.getBookings(), remote.getBookings());
        if (remote.getProfile() != null && remote.getProfile().getLoyaltyCard() != null) {
            // The profile's loyalty card is the account's one stored card (its screens read it from the DB).
            MagentaBaseDao<LoyaltyCard, ?> cards = (MagentaBaseDao<LoyaltyCard, ?>) dataBaseHelper.getDao(LoyaltyCard.class);
            // The card is given the current account before merging, so the account_id match in
            // takeStoredId finds the stored card, and a new card is stored under this account.
            remote.getProfile().getLoyaltyCard().setAccountId(cards.getCurrentAccountId());
            // The local side is every stored card of the account, read from the DAO rather than
            // from AccountData, and the server side is a one-card list. Any other stored card of
            // the account therefore reaches processDbOnly.
            hints |= mergeList(LoyaltyCard.class, cards.queryAllForCurrentAccount(), ViewUtils.listOf(remote.getProfile().getLoyaltyCard()));
        }
        return hints;
    }

    /**
     * A null server list means the list was not sent: it is skipped with hint 0, so its local rows
     * are not treated as left over. An empty list still goes through and makes every local row
     * db-only.
     */
    private <T extends RemoteEntity> int mergeList(Class<T> clazz, List<T> local, List<T> remote) throws SQLException {
        if (remote == null) {
            return 0;
        }
        return mergeEntities(clazz, local, remote);
    }

    private <T extends RemoteEntity> int mergeEntities(Class<T> clazz, List<T> local, List<T> remote) throws SQLException {
        // A new merger for each call; init gives it this processor and the helper before any row
        // reaches it.
        AbstractMerger<T> merger = MergerFactory.getInstance().createMerger(clazz);
        merger.init(this, dataBaseHelper);

        // LinkedHashMap keeps the local order, so leftover rows reach processDbOnly in the order
        // they were given.
        Map<Long, T> localByRemoteId = new LinkedHashMap<>();
        List<T> onlyInDb = new ArrayList<>();
        if (local != null) {
            for (T item : local) {
                if (item == null) continue;
                // Rows without a remote id, and later rows repeating a remote id already seen, can
                // never be paired and go straight to the db-only list. For remote ids [5, 5,
                // null], the first 5 is kept for pairing and the other two rows become db-only.
                if (item.getRemoteId() == null || localByRemoteId.containsKey(item.getRemoteId())) {
                    onlyInDb.add(item);
                } else {
                    localByRemoteId.put(item.getRemoteId(), item);
                }
            }
        }

        List<T> onlyOnServer = new ArrayList<>();
        if (remote != null) {
            for (T item : remote) {
                if (item == null) continue;
                // remove rather than get, so each local row pairs with at most one server row. A
                // second server row with the same remote id finds nothing and is handled as
                // server-only.
                T localItem = item.getRemoteId() != null ? localByRemoteId.remove(item.getRemoteId()) : null;
                if (localItem != null) {
                    // The local id is copied before merging so that the merged server row
                    // overwrites the stored row instead of adding a new one.
                    item.setLocalId(localItem.getLocalId());
                    merger.merge(localItem, item);
                } else {
                    // A server row with no twin in the given list may still match a stored row,
                    // whose id it then takes.
                    takeStoredId(clazz, item);
                    onlyOnServer.add(item);
                }
            }
        }
        // Local rows never removed from the map had no server twin; they join the unpairable rows.
        onlyInDb.addAll(localByRemoteId.values());

        // processDbOnly is skipped when the list is empty, while processServerOnly always runs,
        // even with nothing in its list.
        if (!onlyInDb.isEmpty()) {
            merger.processDbOnly(onlyInDb);
        }
        merger.processServerOnly(onlyOnServer);
        // The hint is read from the merger only after both hooks have run.
        return merger.getUpdateCode();
    }

    /**
     * A server row the caller's local list lacks may still be stored (same remote id, or for a
     * setting the same key, within the account and, for special addresses, the type): it then
     * takes that row's id, so it updates the row instead of adding a second one.
     */
    private <T extends RemoteEntity> void takeStoredId(Class<T> clazz, T item) throws SQLException {
        // Only a row whose local id is 0 is looked up; any other id is kept as it is.
        if (item.getLocalId() != 0) {
            return;
        }
        MagentaBaseDao<T, ?> dao = (MagentaBaseDao<T, ?>) dataBaseHelper.getDao(clazz);
        // A class without a DAO gets no lookup.
        if (dao == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // Settings match on property_key even without a remote id. Other rows need both a remote
        // id and a remote_id column, or no lookup is made.
        if (item instanceof BookingProperty) {
            // SelectArg makes ORMLite bind the value as a query argument instead of writing it
            // into the SQL text.
            values.put("property_key", new SelectArg(((BookingProperty) item).getKey()));
        } else if (item.getRemoteId() != null && dao.getTableInfo().hasColumnName("remote_id")) {
            values.put("remote_id", new SelectArg(item.getRemoteId()));
        } else {
            return;
        }
        // Matching within the current account keeps a row stored for another account from being
        // reused.
        if (dao.getTableInfo().hasColumnName("account_id")) {
            values.put("account_id", new SelectArg(dao.getCurrentAccountId()));
        }
        if (item instanceof SpecialAddress) {
            values.put("type", new SelectArg(((SpecialAddress) item).getSpecialAddressType()));
        }
        // Several rows can match; the first one's id is taken.
        List<T> stored = dao.queryForFieldValues(values);
        if (!ViewUtils.isEmptyCollection(stored)) {
            item.setLocalId(stored.get(0).getLocalId());
        }
    }
}
