/*
 * Deprecated holder of int constants whose names repeat their values, such as CODE_20486 equal to
 * 20486; it has no methods.
 */
package org.velreren.android.corejar.codes;

@Deprecated
public class ErrorCodes {

    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_20486 = 20486;
    public static final int CODE_20487 = 20487;
    public static final int CODE_20488 = 20488;
    public static final int CODE_36865 = 36865;
    public static final int CODE_36866 = 36866;
}
