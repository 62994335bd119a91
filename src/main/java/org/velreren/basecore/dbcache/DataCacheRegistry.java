/*
 * Maps int type codes to DataCache instances. Each operation looks up the cache for the type and
 * forwards the call, doing nothing, or returning false or null, when no cache is registered.
 * Lookups use the raw DataCache type, so lists and items pass without any check against the
 * registered element type. Callers must pass data of the type registered under that number, or the
 * subclass fails when it handles the item.
 */
package org.velreren.basecore.dbcache;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DataCacheRegistry {
    /**
     * Registering a type again replaces the earlier cache without notifying it.
     */
    private ConcurrentHashMap<Integer, DataCache<? extends BaseData>> caches = new ConcurrentHashMap<>();
    /**
     * Package-private, so only classes in this package, such as the manager, create registries.
     */
    DataCacheRegistry(){}

    void register(int type,DataCache<? extends BaseData> dataCache){
        caches.put(type, dataCache);
    }

    /**
     * Drops the registrations only; the caches and their contents are untouched.
     */
    void clear(){
        caches.clear();
    }

    void clearAll(int type){
        DataCache dataCache = caches.get(type);
        if(dataCache != null){
            // removeAll also runs the cache's onAllRemoved hook with the removed items.
            dataCache.removeAll();
        }
    }

    public boolean remove(int type, String id) {
        DataCache dataCache = caches.get(type);
        if(dataCache !=null){
            return dataCache.remove(id);
        }

        return false;
    }

    public <T extends BaseData> boolean deleteAll(int type, List<T> data) {
        DataCache dataCache = caches.get(type);
        if(dataCache !=null){
            // false can mean either an unregistered type or a false result from the subclass's
            // deleteAll.
            return dataCache.deleteAll(data);
        }
        return false;
    }

    @Nullable
    public BaseData getById(int type, String id) {
        DataCache dataCache = caches.get(type);
        if(dataCache !=null){
            return dataCache.getById(id);
        }
        return null;
    }

    @Nullable
    <T extends BaseData> List<T> getAll(int type) {
        DataCache dataCache = caches.get(type);
        if(dataCache !=null){
            return dataCache.getAll();
        }
        // null means the type is unregistered, as distinct from an empty list returned by a
        // registered cache.
        return null;
    }

    <T extends BaseData> void updateAll(int type,List<T> data) {
        DataCache dataCache = caches.get(type);
        if(dataCache != null){
            dataCache.updateAll(data);
        }
    }

    <T extends BaseData> void put(int type, T data) {
        DataCache dataCache = caches.get(type);
        if(dataCache != null){
            dataCache.put(data);
        }
    }

    <T extends BaseData> void putAll(int type, List<T> data) {
        DataCache dataCache = caches.get(type);
        if(dataCache != null){
            dataCache.putAll(data);
        }
    }
}
