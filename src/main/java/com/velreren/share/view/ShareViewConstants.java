/*
 * Holds three integer style identifiers, numbered 1 to 3, as shared constants.
 */
package com.velreren.share.view;

public class ShareViewConstants {
    public static final int STYLE_FIRST = 1;
    public static final int STYLE_SECOND = 2;
    public static final int STYLE_THIRD = 3;
}
