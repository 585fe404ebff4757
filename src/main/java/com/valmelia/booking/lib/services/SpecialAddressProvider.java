/*
 * Stores and reads SpecialAddress rows, told apart by an integer type column. getPersonalFavorites
 * reads type 1, getAccountFavorites type 4, getMeetingPlaces type 2, and the recent-address
 * methods use type 3. Readers query one type and sort by alias or spec data, and meeting places
 * are then grouped into NavSection buckets. Writers add favorites and recent addresses, or delete
 * rows by remote id, or by type and account. The favorite calls return Observables built with
 * fromCallable, so they touch the database only on subscription.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.ui.adapters.NavSection;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;

/**
 * Provides special addresses: favorites, recent addresses and meeting places
 */
public class SpecialAddressProvider {
    private static final String TAG = StringHelper.classNameOf(SpecialAddressProvider.class);

    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    public SpecialAddressProvider(BookingDatabaseHelper dataBaseHelper) {
        this.dataBaseHelper = dataBaseHelper;
    }

    /**
     * Deletes only rows matching both the account id and the type, and returns how many were
     * removed.
     */
    private int deleteSpecialAddressesByType(int addrType, int accountId) throws SQLException {
        DeleteBuilder builder = getDao().deleteBuilder();
        builder.where().eq("account_id", accountId)
                .and()
                .eq("type", addrType);
        return builder.delete();
    }

    private List<SpecialAddress> getAddresses(int specAddressType) {
        List<SpecialAddress> addresses = querySpecialAddressByType(specAddressType);
        Collections.sort(addresses, new SpecialAddressComparator());

        return addresses;
    }

    private MagentaBaseDao<SpecialAddress, Long> getDao() {
        return dataBaseHelper.getDao(SpecialAddress.class);
    }

    /**
     * groups meeting places by section
     */
    private Map<NavSection, List<SpecialAddress>> groupMeetingPlaces(List<SpecialAddress> addrs) {
        // Type 22 goes to the airports section and type 0 to the stations section. Any other type
        // reuses a section already in the map with the same id, or creates one named after the
        // address's special place type name. For example, two addresses of type 5 share the
        // section created for the first.
        Map<NavSection, List<SpecialAddress>> addrsGrouppedBySection = new HashMap<>();

        for (SpecialAddress addr: addrs) {
            NavSection section = null;
            if (addr.getAddressRef().getSpecialPlaceType() == 22) {
                section = NavSection.airports;
            } else if (addr.getAddressRef().getSpecialPlaceType() == 0) {
                section = NavSection.stations;
            } else {
                // Sections are looked up by id rather than by a freshly built object, so all
                // addresses of one type share a single map key.
                for (NavSection sectionObj : addrsGrouppedBySection.keySet()) {
                    if (sectionObj.getId() == addr.getAddressRef().getSpecialPlaceType()) {
                        section = sectionObj;
                        break;
                    }
                }

                if (section == null) {
                    final Address address = addr.getAddressRef();
                    section = new NavSection(address.getSpecialPlaceTypeName());
                    section.setId(address.getSpecialPlaceType());
                }
            }

            // Adds the address to its section's list, creating the list on first use. Since the
            // input is already sorted by alias, each list stays in alias order.
            List<SpecialAddress> addrList = addrsGrouppedBySection.get(section);
            if (addrList == null) {
                addrList = new ArrayList<>();
                addrsGrouppedBySection.put(section, addrList);
            }
            addrList.add(addr);
        }

        return addrsGrouppedBySection;
    }

    public boolean containsFavorite(final String favoriteName) {
        // Compares the name case-insensitively with the alias of each personal favorite, reading
        // the favorites from the database on every call.
        return CollectionUtils.find(getPersonalFavorites(), address -> favoriteName.equalsIgnoreCase(address.getAlias())) != null;
    }

    public Observable<Integer> deleteFavorite(final Place placeToDelete) {
        return Observable.fromCallable(() -> {
            DeleteBuilder builder = getDao().deleteBuilder();
            // Deletes every row with the place's remote id, whatever its type or account, and
            // emits the number deleted.
            builder.where().in("remote_id", placeToDelete.getRemoteId());
            return builder.delete();
        });
    }

    public int deleteRecentAddresses(int accountId) throws SQLException {
        return deleteSpecialAddressesByType(3, accountId);
    }

    public List<SpecialAddress> getAccountFavorites() {
        return getAddresses(4);
    }

    /**
     * returns meeting places grouped by type
     */
    public Map<NavSection, List<SpecialAddress>> getMeetingPlaces() {
        List<SpecialAddress> addresses = querySpecialAddressByType(2);
        Collections.sort(addresses, new SpecialAddressComparator());

        return groupMeetingPlaces(addresses);
    }

    public List<SpecialAddress> getPersonalFavorites() {
        return getAddresses(1);
    }

    @SneakyThrows
    public List<SpecialAddress> getRecentAddresses() {
        // Returns at most 20 type 3 rows for the current account, then re-sorts them with
        // COMPARATOR_BY_SPEC_DATA.
        List<SpecialAddress> addresses = querySpecialAddressByType(3, 20);
        Collections.sort(addresses, SpecialAddress.COMPARATOR_BY_SPEC_DATA);

        return addresses;
    }

    public void postRecentAddress(Address addr, long serverTimestamp) {
        try {
            // Works on a copy with its remote and local ids cleared, so the caller's Address keeps
            // its ids.
            addr = new Address(addr);
            addr.setRemoteId(null);
            addr.setAddrId(null);
            final MagentaBaseDao<SpecialAddress,Long> dao = getDao();
            // Looks for a type 3 row with the same address string. Spec data holds the server
            // timestamp, so a match moves it only forward: with 1000 stored, posting 900 changes
            // nothing and posting 1200 updates it. No second row is created for the same address
            // string.
            final List<SpecialAddress> existingRecentAddrs = dao.createSelectHelper()
                    .addArg("type", 3)
                    .addArg("address_str", addr.getAddress())
                    .query();
            SpecialAddress existingRecentAddress = null;

            if (CollectionUtils.isNotEmpty(existingRecentAddrs)) {
                existingRecentAddress = existingRecentAddrs.get(0);
            }


            if (existingRecentAddress == null) {
                existingRecentAddress = new SpecialAddress();
                existingRecentAddress.setAddressRef(addr);
                existingRecentAddress.setAccountId(dao.getCurrentAccountId());
                existingRecentAddress.setSpecialAddressType(3);
                existingRecentAddress.setSpecData(String.valueOf(serverTimestamp));
                dao.create(existingRecentAddress);
            } else {
                if (existingRecentAddress.getSpecDataAsLong() < serverTimestamp) {
                    existingRecentAddress.setSpecData(String.valueOf(serverTimestamp));
                    dao.update(existingRecentAddress);
                }
            }
        } catch (SQLException e) {
            // SQL failures are only logged, so posting a recent address never throws to the
            // caller.
            ApplicationLog.d(TAG, "can't post new recent address", e);
        }
    }

    /**
     * saves new favorite in database
     */
    public Observable<SpecialAddress> saveFavorite(final Address address, final long activeTimestamp) {
        // The favorite gets the given timestamp as its local id and type 1. After createOrUpdate,
        // the row is read again by remote id and type 1, so the emitted object is the stored one.
        return Observable.fromCallable(() -> {
            final SpecialAddress savedFavorite= new SpecialAddress();
            savedFavorite.setLocalId(activeTimestamp);
            savedFavorite.setAddressRef(address);
            savedFavorite.setRemoteId(address.getRemoteId());
            savedFavorite.setSpecialAddressType(1);
            savedFavorite.setAccountId(getDao().getCurrentAccountId());
            getDao().createOrUpdate(savedFavorite);
            return getDao().queryBuilder().where().eq("remote_id", savedFavorite.getRemoteId()).and()
                    .eq("type", 1).queryForFirst();
        });
    }

    /**
     * SneakyThrows lets a SQLException from the query escape unchecked, so callers such as
     * getPersonalFavorites declare no exception.
     */
    @SneakyThrows
    private List<SpecialAddress> querySpecialAddressByType(int specAddressType) {
        final MagentaBaseDao<SpecialAddress, Long> dao = getDao();
        return dao.createSelectHelper()
                .addArg("type", specAddressType)
                .query();
    }

    private List<SpecialAddress> querySpecialAddressByType(int specAddressType, long limit) throws SQLException {
        final MagentaBaseDao<SpecialAddress, Long> dao = getDao();
        QueryBuilder builder = dao.queryBuilder();
        builder.where().eq("account_id", dao.getCurrentAccountId())
                .and()
                .eq("type", specAddressType);
        // Ordering by remote id before the limit decides which rows are kept: those with the
        // lowest remote ids.
        builder.orderBy("remote_id", true).limit(limit);
        return dao.query(builder.prepare());
    }

    private static class SpecialAddressComparator implements Comparator<SpecialAddress> {

        @Override
        public int compare(SpecialAddress lhs, SpecialAddress rhs) {
            // Compares aliases case-insensitively, so "home" sorts before "Office".
            return lhs.getAlias().compareToIgnoreCase(rhs.getAlias());
        }
    }
}
