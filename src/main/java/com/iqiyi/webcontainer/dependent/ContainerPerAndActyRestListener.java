package com.iqiyi.webcontainer.dependent;

/**
 * Registered while a container waits for permission and activity results.
 */
public interface ContainerPerAndActyRestListener {
}
