/*
 * Hands out remote addresses in rotation from a shuffled list that is also stored as JSON in a
 * preference value. updateAddresses replaces the in-memory list and writes it out. nextAddress
 * reloads from storage when the in-memory list is empty, then cycles through it. Both methods lock
 * the pool, so a reload and a pick cannot interleave.
 */
package com.wellara.faceshop.connection.core.addr;

import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RoundRobinAddrPool {
    private final Preferences.PrefValue storage;
    /**
     * The counter is not reset when the list changes; taking it modulo the current size picks the
     * slot.
     */
    private volatile int index = 0;
    private volatile List<RemoteSocketAddr> addresses = Collections.emptyList();

    public RoundRobinAddrPool(Preferences.PrefValue storage) {
        this.storage = storage;
    }

    public synchronized void updateAddresses(Collection<RemoteSocketAddr> collection) {
        // An empty collection leaves both the current list and the stored copy untouched.
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }
        this.addresses = new ArrayList<>(collection);
        // Each update stores the list in a fresh random order.
        Collections.shuffle(this.addresses);
        storage.set(JsonHelper.toJson(this.addresses));
    }

    public synchronized RemoteSocketAddr nextAddress() {
        if (addresses.isEmpty()) {
            // The reload goes through updateAddresses, so the stored list is reshuffled and
            // written back.
            updateAddresses(JsonHelper.fromJsonList(storage.get(), RemoteSocketAddr.class));
        }
        if (!addresses.isEmpty()) {
            // With 3 addresses and index 4, this returns slot 1 and index becomes 5.
            return addresses.get(index++ % addresses.size());
        }
        // Reached when neither memory nor storage yields any address.
        return null;
    }
}
