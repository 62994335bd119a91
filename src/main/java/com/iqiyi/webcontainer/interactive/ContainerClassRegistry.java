package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

/**
 * Registry of the WebContainerPlugin classes a container configuration can name.
 */
public class ContainerClassRegistry {

    private static ContainerClassRegistry instance = null;
    private final HashMap<String, Class<? extends WebContainerPlugin>> classMap = new HashMap<>();

    public static synchronized ContainerClassRegistry getInstance() {
        if (instance == null) {
            instance = new ContainerClassRegistry();
        }
        return instance;
    }

    public Class<? extends WebContainerPlugin> findContainerClass(String regId) {
        if (regId == null) {
            return null;
        }
        return classMap.get(regId);
    }

    /**
     * The first registration of a name wins.
     */
    public boolean register(String regId, Class<? extends WebContainerPlugin> clazz) {
        if (regId == null || clazz == null || classMap.get(regId) != null) {
            return false;
        }
        classMap.put(regId, clazz);
        return true;
    }
}
