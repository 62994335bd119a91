/*
 * A lazily created, process-wide singleton that forwards each call, by int type, to one private
 * DataCacheRegistry. A type must be registered before use. Calls for an unregistered type do
 * nothing or return false or null.
 */
package org.velreren.basecore.dbcache;

import java.util.List;

public class DataCacheManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built manager.
     */
    private static volatile DataCacheManager instance;
    private DataCacheRegistry registry = new DataCacheRegistry();
    private DataCacheManager(){}

    public static DataCacheManager getInstance(){
        if(instance == null){
            synchronized (DataCacheManager.class) {
                if(instance == null){
                    instance = new DataCacheManager();
                }
            }
        }
        return instance;
    }

    public void register(int type,DataCache<? extends BaseData> dataCache){
        registry.register(type,dataCache);
    }

    public void clearAll(int type){
        registry.clearAll(type);
    }

    public boolean remove(int type,String id){
        return registry.remove(type,id);
    }

    public <T extends BaseData> boolean deleteAll(int type,List<T> data){
        return registry.deleteAll(type,data);
    }

    /**
     * Returns null when the type is unregistered or the id is not cached.
     */
    public BaseData getById(int type,String id){
        return registry.getById(type,id);
    }

    public <T extends BaseData> List<T> getAll(int type){
        return registry.getAll(type);
    }

    public <T extends BaseData> void updateAll(int type,List<T> data){
        registry.updateAll(type,data);
    }

    public <T extends BaseData> void put(int type,T data){
        registry.put(type,data);
    }

    public <T extends BaseData> void putAll(int type,List<T> data){
        registry.putAll(type,data);
    }
}
