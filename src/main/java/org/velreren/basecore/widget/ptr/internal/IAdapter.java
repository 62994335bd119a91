package org.velreren.basecore.widget.ptr.internal;

/**
 * The adapter of a pull-to-refresh list, which the list hands out and takes in as such.
 */
public interface IAdapter {
}
