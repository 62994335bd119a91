package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginHandle;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.exception.InvalidPluginException;
import com.iqiyi.webview.webcore.exception.InvalidPluginMethodException;
import com.iqiyi.webview.webcore.exception.PluginLoadException;
import com.iqiyi.webview.webcore.exception.PluginMethodNotAuthorizedException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One registered plugin: its id, its @PluginMethod methods by name, and its instance.
 */
public class PluginHandleImpl implements PluginHandle {

    private final BridgeImpl bridge;
    private final Class<? extends Plugin> pluginClass;
    private final WebViewPlugin pluginAnnotation;
    private final String pluginId;
    private final Map<String, Method> pluginMethods = new HashMap<>();
    private Plugin instance;

    /**
     * Registers the class and creates its instance at once.
     */
    public PluginHandleImpl(BridgeImpl bridge, Class<? extends Plugin> pluginClass)
            throws InvalidPluginException, PluginLoadException {
        this(bridge, pluginClass, null);
    }

    public PluginHandleImpl(BridgeImpl bridge, Plugin instance) throws InvalidPluginException, PluginLoadException {
        this(bridge, instance.getClass(), instance);
    }

    private PluginHandleImpl(BridgeImpl bridge, Class<? extends Plugin> pluginClass, Plugin instance)
            throws InvalidPluginException, PluginLoadException {
        this.bridge = bridge;
        this.pluginClass = pluginClass;
        this.pluginAnnotation = pluginClass.getAnnotation(WebViewPlugin.class);
        if (pluginAnnotation == null) {
            throw new InvalidPluginException("No @WebViewPlugin annotation on " + pluginClass.getName());
        }
        String name = pluginAnnotation.name();
        this.pluginId = name == null || name.isEmpty() ? pluginClass.getSimpleName() : name;
        for (Method method : pluginClass.getMethods()) {
            if (method.getAnnotation(PluginMethod.class) != null) {
                pluginMethods.put(method.getName(), method);
            }
        }
        this.instance = instance;
        if (instance != null) {
            initInstance();
        } else {
            load();
        }
    }

    @Override
    public String getId() {
        return pluginId;
    }

    public WebViewPlugin getPluginAnnotation() {
        return pluginAnnotation;
    }

    public Plugin getInstance() {
        return instance;
    }

    /**
     * Creates the instance, once.
     */
    public Plugin load() throws PluginLoadException {
        if (instance != null) {
            return instance;
        }
        try {
            java.lang.reflect.Constructor<? extends Plugin> constructor = pluginClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new PluginLoadException("Unable to load plugin instance of " + pluginClass.getName(), e);
        }
        initInstance();
        return instance;
    }

    private void initInstance() {
        instance.setPluginHandle(this);
        instance.setBridge(bridge);
        instance.load();
    }

    /**
     * Runs the named method with the call, after the bridge's authorization controller, if any,
     * has allowed it.
     */
    public void invoke(String methodName, PluginCall call) throws PluginLoadException, InvalidPluginMethodException,
            PluginMethodNotAuthorizedException, InvocationTargetException, IllegalAccessException {
        if (instance == null) {
            load();
        }
        Method method = pluginMethods.get(methodName);
        if (method == null) {
            throw new InvalidPluginMethodException("No method " + methodName + " found for plugin " + pluginId);
        }
        AuthorizationController controller = bridge.getAuthorizationController();
        if (controller != null && !controller.authorizePluginCall(call, PluginCallSite.of(bridge))) {
            throw new PluginMethodNotAuthorizedException("Not authorized to call " + pluginId + "." + methodName);
        }
        method.invoke(instance, call);
    }
}
