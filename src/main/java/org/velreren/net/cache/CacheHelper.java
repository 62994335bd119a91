package org.velreren.net.cache;

/**
 * Holds the cache HttpManager.init set up, for the parts of the library that clear or measure it.
 */
public class CacheHelper {
    private static volatile Cache cache;

    public static void setCache(Cache cache) {
        CacheHelper.cache = cache;
    }
}
