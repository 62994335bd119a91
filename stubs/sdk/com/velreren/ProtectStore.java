/*
 * Stand-in for the settings holder of the maker's native "Protect" library (see Protect.java): where its .so
 * lives and what to run before it is loaded.
 */
package com.velreren;

public class ProtectStore {
    public static volatile String protectPath;
    public static volatile Runnable callback;
}
