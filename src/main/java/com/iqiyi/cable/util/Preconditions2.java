/*
 * Argument checks that throw on the first rule broken. checkInterfaceImpl requires an interface
 * paired with a public, non-interface implementation class that, if nested, is static;
 * checkNotNull rejects null.
 */
package com.iqiyi.cable.util;

import java.lang.reflect.Modifier;

public class Preconditions2 {

    public static void checkInterfaceImpl(Class<?> interfaceCls, Class<?> implCls) {
        if (!interfaceCls.isInterface()) {
            throw new IllegalArgumentException(interfaceCls.getName() + " should be interface");
        }
        if (implCls.isInterface()) {
            throw new IllegalArgumentException(implCls.getName() + " should not be interface");
        }
        if ((implCls.getModifiers() & Modifier.PUBLIC) == 0) {
            throw new IllegalArgumentException(implCls.getName() + " should be public");
        }
        // Checks whether it is a static class.
        if ((implCls.isAnonymousClass() || implCls.isMemberClass() || implCls.isLocalClass())
                && (implCls.getModifiers() & Modifier.STATIC) == 0) {
            // A member, local or anonymous class without the STATIC modifier is rejected;
            // top-level classes skip this check.
            throw new IllegalArgumentException(implCls.getName() + " should be static");
        }
    }

    public static void checkNotNull(Object target, String errMessage) {
        if (target == null) {
            // Throws IllegalStateException instead of NullPointerException, carrying the caller's
            // message.
            throw new IllegalStateException(errMessage);
        }
    }
}
