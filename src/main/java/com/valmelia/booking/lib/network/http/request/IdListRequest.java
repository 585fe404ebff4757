/*
 * Being a HashMap with a single entry, it serialises as a one-key object whose key the caller
 * chooses.
 */
package com.valmelia.booking.lib.network.http.request;

import java.util.HashMap;
import java.util.List;

/**
 * An id list sent under a key the caller names, e.g. {"ids": [1, 2]}.
 */
public class IdListRequest extends HashMap<String, List<Long>> {

    public IdListRequest(List<Long> ids, String key) {
        // The list is stored as given, not copied; a null key or a null list is kept as is.
        put(key, ids);
    }
}
