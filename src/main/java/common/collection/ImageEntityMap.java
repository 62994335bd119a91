package common.collection;

import java.util.LinkedHashMap;

/**
 * Map of a feed's images, keyed by their path, in the order they were added.
 */
public class ImageEntityMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
