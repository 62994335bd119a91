/*
 * Two int constants whose names repeat their values, 19 and 20.
 */
package org.velreren.video.module.protocol.basecodes;

public class BaseCodes
{
    public static final int CODE_19 = 19;

    public static final int CODE_20 = 20;

}
