/*
 * Single shared registry, created lazily under double-checked locking, that maps keys to Keyed
 * items in a plain HashMap.
 */
package com.valmelia.booking.lib.utils.registry;

import java.util.HashMap;
import java.util.Map;

public class KeyedRegistry {

    private static volatile KeyedRegistry instance;

    private Map<String, Keyed> items = new HashMap<String, Keyed>();

    private KeyedRegistry(){
    }

    public static KeyedRegistry getInstance() {
        if (instance == null) {
            synchronized (KeyedRegistry.class) {
                if(instance == null){
                    instance = new KeyedRegistry();
                }
            }
        }
        return instance;
    }

    public Keyed findItem(String key) {
        return items.get(key);
    }

    public void register(Keyed keyed) {
        // An item with an existing key replaces the earlier one; findItem returns null for unknown
        // keys.
        items.put(keyed.getKey(), keyed);
    }

    public void unregister(String key) {
        items.remove(key);
    }
}
