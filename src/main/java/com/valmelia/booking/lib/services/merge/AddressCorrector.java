/*
 * Applies user-defined special addresses to address-bearing entities and booking stops. The
 * provider constructor builds an in-memory map from address text to special address, taking
 * personal favorites first and then meeting-place aliases. The DAO constructor only holds a stop
 * DAO for bulk alias updates. The two modes share no state: correctAliases and
 * correctClientAddressIDs need the map, and correctStops needs the DAO.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AddressEntity;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressCorrector {

    private MagentaBaseDao<BookingStop, Long> stopDao;
    private Map<String, SpecialAddress> specialAddresses;

    public AddressCorrector(SpecialAddressProvider addressProvider) {
        specialAddresses = new HashMap<String, SpecialAddress>();

        // Any failure while loading is logged and swallowed, keeping whatever was already added;
        // lookups then just find fewer matches.
        try {
            append(addressProvider.getPersonalFavorites());
            for (List<SpecialAddress> aliases : addressProvider.getMeetingPlaces().values()) {
                append(aliases);
            }
        } catch (Exception exception) {
            ApplicationLog.error(AddressCorrector.class.getSimpleName(), "error", exception);
        }
    }

    private AddressCorrector append(final Collection<SpecialAddress> specialAddrs){
        for(SpecialAddress address:specialAddrs){
            // The first entry for a given address text wins, so a personal favorite takes
            // precedence over a meeting place with the same address.
            if(specialAddresses.get(address.getAddress())==null){
                specialAddresses.put(address.getAddress(), address);
            }
        }
        return this;
    }

    public AddressCorrector(MagentaBaseDao<BookingStop, Long> stopDao) {
        this.stopDao = stopDao;
    }

    public void correctAliases(Collection<? extends AddressEntity> entities) {
        for (AddressEntity entity : entities) {
            // Entities with no matching special address keep their current alias.
            AddressEntity value = specialAddresses.get(entity.getAddress());
            if (value != null){
                entity.setAlias(value.getAlias());
            }
        }
    }

    public void correctClientAddressIDs(Collection<? extends BookingStop> stops) {
        for (BookingStop stop : stops) {
            // The id is cleared first, so stops with no matching special address, or a match of
            // another type, end up with no client address id. Only a match of type 1 supplies an
            // id, using its client address id or else its remote id.
            stop.setClientAddressId(null);
            SpecialAddress value = specialAddresses.get(stop.getAddress());
            if (value != null && value.getSpecialAddressType() == 1) {
                stop.setClientAddressId(value.getClientAddressId()!=null?value.getClientAddressId():value.getRemoteId());
            }
        }
    }

    public int correctStops(AddressEntity entity) throws SQLException {
        // An instance built with the provider constructor has no DAO and rejects this call.
        if (stopDao == null) {
            throw new IllegalArgumentException();
        }

        String alias = entity.getAlias(), address = entity.getAddress();
        UpdateBuilder<BookingStop, Long> builder = stopDao.updateBuilder();
        // Sets the alias on every stop of the same account whose address text equals the entity's,
        // and returns the number of rows changed. A null alias clears the alias on those stops.
        builder.updateColumnValue("alias", new SelectArg(alias))
                .where()
                .eq("address", new SelectArg(address))
                .and()
                .eq("account_id", new SelectArg(entity.getAccountId()));
        return builder.update();
    }
}
