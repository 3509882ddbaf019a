/*
 * Caches directory and slide listings per path for three minutes, loading them from Core when an
 * entry is missing or stale. Each getter checks its map, refetches and re-stamps a stale entry,
 * then returns the stored list. Directories and slides use separate maps, so one path can hold
 * both.
 */
package com.selmeria.core.cache;

import com.selmeria.Core;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

public class SelmeriaCache {

    private final SelmeriaPathMap directoryMap = new SelmeriaPathMap();
    private final SelmeriaPathMap slideMap = new SelmeriaPathMap();


    public List<String> getRootDirectories(String session) {
        // The root listing is kept under the key "/", which is the same entry getDirectories uses
        // for the path "/".
        if (directoryMap.checkIfCacheEntryIsInvalid("/")) {
            directoryMap.put("/", Core.getRootDirectories(session));
        }

        return directoryMap.get("/");
    }

    public List<String> getDirectories(String session, String path) {
        if (directoryMap.checkIfCacheEntryIsInvalid(path)) {
            directoryMap.put(path, Core.getDirectories(path, session));
        }

        return directoryMap.get(path);
    }

    public List<String> getSlides(String session, String path) {
        if (slideMap.checkIfCacheEntryIsInvalid(path)) {
            slideMap.put(path, Core.getSlides(path, session));
        }

        return slideMap.get(path);
    }


    private static class SelmeriaPathMap{

        private static final int CACHE_TIME_MINUTES = 3;
        private final HashMap<String,List<String>> data = new HashMap<>();
        private final HashMap<String, LocalDateTime> dataTimestamps = new HashMap<>();

        public List<String> get(String key){
            return this.data.get(key);
        }

        public void put(String key, List<String> value){
            this.data.put(key,value);
            this.dataTimestamps.put(key,LocalDateTime.now());
        }

        /**
         * An entry stored at 12:00:00 is still served at 12:03:00 and refetched at 12:03:01. A
         * null list stays cached, since only key presence is checked.
         */
        public boolean checkIfCacheEntryIsInvalid(String key) {
            return (
                !this.data.containsKey(key) ||
                !this.dataTimestamps.containsKey(key) ||
                containsExpiredData(key)
            );
        }

        private boolean containsExpiredData(String key) {
            return LocalDateTime
                .now()
                .minusMinutes(CACHE_TIME_MINUTES)
                .isAfter(this.dataTimestamps.get(key));
        }
    }

}
