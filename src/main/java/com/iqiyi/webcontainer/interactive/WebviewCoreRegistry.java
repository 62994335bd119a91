/*
 * Maps registration ids to InteractiveWebviewCore subclasses through a lazily created shared
 * instance. Each id binds once, and lookups return null for unknown ids.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

/**
 * 已登记的 InteractiveWebviewCore 类的注册表
 */

public class WebviewCoreRegistry {

    private HashMap<String,Class<? extends InteractiveWebviewCore>> classMap = null;

    private static WebviewCoreRegistry instance = null;

    public static synchronized WebviewCoreRegistry getInstance(){
        if(instance == null){
            instance = new WebviewCoreRegistry();
        }

        return instance;

    }

    public WebviewCoreRegistry(){
        classMap = new HashMap<>();
    }

    public boolean isRegistered(String regId){
        if(regId == null){
            return false;
        }

        return classMap.get(regId)!=null;
    }

    public Class<? extends InteractiveWebviewCore> findClass(String regId){
       return classMap.get(regId);
    }

    /**
     * The first registration wins: a null argument or an already bound id returns false and leaves
     * the map unchanged.
     */
    public boolean register(String regId,Class<? extends InteractiveWebviewCore> clazz){
        if(regId == null || clazz == null){
            return false;
        }

        if(classMap.get(regId)!=null){
            return false;
        }


        classMap.put(regId,clazz);

        return true;
    }

    /**
     * Returns true for any non-null id, whether or not it was registered.
     */
    public boolean unregister(String regId){
        if(regId == null){
            return false;
        }
        classMap.remove(regId);
        return true;
    }
}
