/*
 * Merges special addresses and keeps booking stops' aliases in line with them. Every insert,
 * removal or alias change also rewrites the alias on matching stops through an AddressCorrector in
 * DAO mode, and counts the rows touched. Once any stop has changed, updateCode also sets flag 4,
 * the same bit BookingMerger uses for bookings.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.List;

public class AddressMerger extends AbstractMerger<SpecialAddress> {

    private AddressCorrector corrector;
    /**
     * Running total across all calls on this instance; once it is positive, every later updateCode
     * also adds flag 4.
     */
    private int correctedStopsCount;

    protected AddressMerger() {
        super(SpecialAddress.class);
    }

    private AddressCorrector getCorrector() {
        if (corrector == null) {
            corrector = new AddressCorrector((MagentaBaseDao<BookingStop, Long>) dataBaseHelper.getDao(BookingStop.class));
        }

        return corrector;
    }

    @Override
    protected int getUpdateMask() {
        return 1;
    }

    @Override
    public void processDbOnly(List<SpecialAddress> onlyInDb) throws SQLException {
        for (SpecialAddress address : onlyInDb) {
            // Clearing the alias first makes correctStops null out the alias on stops that used
            // this address before the address row is deleted.
            address.setAlias(null);
            correctedStopsCount += getCorrector().correctStops(address);
        }

        getDao().delete(onlyInDb);

        updateCode();
    }

    @Override
    public void processServerOnly(List<SpecialAddress> onlyOnServer) throws SQLException {
        if(onlyOnServer.isEmpty()) return;
        for (SpecialAddress address : onlyOnServer) {
            getDao().createOrUpdate(address);
            correctedStopsCount += getCorrector().correctStops(address);
        }
        updateCode();
    }

    @Override
    protected void updateCode() {
        super.updateCode();
        if (correctedStopsCount > 0) {
            updateCode |= 4;
        }
    }

    @Override
    public void merge(SpecialAddress local, SpecialAddress remote) throws SQLException {
        // Equal objects cause no write and no flag.
        if (ViewUtils.isEqual(remote, local)) return;

        // Stops are rewritten only when the alias changed; other field changes just update the
        // address row.
        if (!ViewUtils.isEqual(remote.getAddressRef().getAlias(), local.getAddressRef().getAlias())) {
            correctedStopsCount += getCorrector().correctStops(remote);
        }

        getDao().update(remote);

        updateCode();
    }
}
