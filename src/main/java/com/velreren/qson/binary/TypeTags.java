/*
 * Defines the one-char type tags of the binary format, each a letter from 'A' to 'R' stored as an
 * int, plus the two-char header. Also maps a tag back to a readable name for messages.
 */
package com.velreren.qson.binary;

/**
 * Tag
 */
public class TypeTags {
    // meta-tags
    public static final char[] BINARY_HEADER = {'B', 'J'};
    // basic tags
    @Deprecated
    public static final int TAG_DEPRECATED_BYTE = 'A';
    public static final int TAG_TRUE = 'B';
    public static final int TAG_FALSE = 'C';
    @Deprecated
    public static final int TAG_BYTE = 'D';
    @Deprecated
    public static final int TAG_CHAR = 'E';
    /**
     * INT payloads are read as varints, while LONG payloads use readLong.
     */
    public static final int TAG_INT = 'F';
    public static final int TAG_FLOAT = 'G';
    public static final int TAG_LONG = 'H';
    public static final int TAG_DOUBLE = 'I';
    /**
     * STRING and STRING_REF are both accepted wherever a string is read; STRING_REF payloads are
     * read by readKey.
     */
    public static final int TAG_STRING = 'J';
    public static final int TAG_STRING_REF_INDEX_TABLE = 'K';
    public static final int TAG_STRING_REF = 'L';
    /**
     * LIST and MAP tags are followed by a varint count of elements or entries; a map entry is a
     * string key followed by a value.
     */
    public static final int TAG_LIST = 'M';
    public static final int TAG_MAP = 'N';
    public static final int TAG_STRING_POOL = 'O';
    public static final int TAG_END = 'Q';
    @Deprecated
    public static final int TAG_SHORT = 'R';

    /**
     * Returns a name for listed tags and the hex form of any other value, e.g. 'S' (83) gives
     * "53".
     */
    public static String tagName(int n) {
        switch (n) {
            case TAG_DEPRECATED_BYTE:
                return "NULL";
            case TAG_TRUE:
                return "TRUE";
            case TAG_BYTE:
                return "BYTE";
            case TAG_CHAR:
                return "CHAR";
            case TAG_SHORT:
                return "SHORT";
            case TAG_INT:
                return "INT";
            case TAG_FLOAT:
                return "FLOAT";
            case TAG_LONG:
                return "LONG";
            case TAG_DOUBLE:
                return "DOUBLE";
            case TAG_STRING:
                return "STRING";
            case TAG_STRING_REF_INDEX_TABLE:
                return "STRING_REF_INDEX_TABLE";
            case TAG_STRING_REF:
                return "STRING_REF";
            case TAG_LIST:
                return "LIST";
            case TAG_MAP:
                return "MAP";
            case TAG_STRING_POOL:
                return "STRING_POOL";
            case TAG_END:
                return "END";
        }
        return Integer.toHexString(n);
    }

}
