package org.velreren.video.module.v2;

/**
 * Makes a module's instance the first time the module is asked for in a process it is declared
 * for.
 */
public interface IModuleProvider {
    Object get(String module);
}
