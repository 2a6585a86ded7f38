package com.siemens.sdk.flow.utils;

import java.util.HashMap;
import java.util.Map;

/** When each of the SDK's caches was last renewed (its timer), by cache name. */
public class CacheController {
    private static final CacheController instance = new CacheController();
    private final Map<String, Long> renewed = new HashMap<>();

    public static CacheController getInstance() {
        return instance;
    }

    public synchronized void updateCacheTimer(String cache) {
        renewed.put(cache, System.currentTimeMillis());
    }
}
