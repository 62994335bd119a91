package com.velreren.dit.constants;

/**
 * Mutable statics: a write from any caller changes the value for every reader in the process.
 */
public class PagingDefaults {

    public static int pageSize = 26;

    public static int offset = -4;

    public static int total = 0;
}
