package org.velreren.net;

/**
 * Former hook for loading the library's parts on first use; setLazyLoader now ignores it.
 */
@Deprecated
public interface ILazyLoader {
}
