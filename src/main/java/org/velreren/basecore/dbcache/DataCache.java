/*
 * Keeps items of one type in a concurrent map keyed by getID(). Each put or remove method changes
 * the map first and then calls the matching on* hook. getAll, flush, deleteAll and updateAll are
 * left entirely to subclasses.
 */
package org.velreren.basecore.dbcache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DataCache<T extends BaseData> {

    protected ConcurrentHashMap<String, T> cache = new ConcurrentHashMap<>();

    // memory cache operation
    public void clear(){
        cache.clear();
    }

    protected abstract void onRemoved(T data);

    public boolean remove(String id){
        T remove =cache.remove(id);
        if(remove !=null){
            onRemoved(remove);
        }
        return remove != null;
    }

    protected abstract void onAllRemoved(List<T> collection);

    public void removeAll(){
        // The copy is taken before clearing so that onAllRemoved receives exactly the items that
        // were held.
        ArrayList<T> arrayList = new ArrayList<>(cache.values());
        cache.clear();
        onAllRemoved(arrayList);
    }


    protected abstract void onPut(T data);
    protected abstract void onPutAll(List<T> collection);

    public T getById(String id){
        return cache.get(id);
    }

    public abstract List<T> getAll();

    public void putAll(List<T> collection){
        // If the list has duplicate IDs, the last item wins in the map, but onPutAll still
        // receives the whole list.
        for (T t : collection) {
            cache.put(t.getID(),t);
        }
        onPutAll(collection);
    }

    public void put(T data){
        cache.put(data.getID(),data);
        onPut(data);
    }

    public abstract void flush();

    public abstract boolean deleteAll(List<T> collection);

    public abstract void updateAll(List<T> collection);
}
