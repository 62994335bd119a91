package org.velreren.net.cache;

import java.util.List;
import java.util.Map;

/**
 * The library's response cache.
 */
public interface Cache {

    /** Removes every entry. */
    void clear();

    /** Bytes the entries take. */
    long getSize();

    /** A response as stored: its body and its headers with all their values. */
    class Entry {
        public byte[] data;
        public Map<String, List<String>> responseHeaders;
    }
}
