/*
 * Holds two fixed hexadecimal string constants; as static final literals they are inlined wherever
 * they are read.
 */
package com.velreren.youxi.api;

public class ExtraConfig {
    public static final String VALUE_PRIMARY =
            "0120421E7DA51CF84FAD1F62DD060B16D9CA15559FF91847CCFB7AE2BCE70609908817B6AE868F69A9E95E589A461ACD";

    public static final String VALUE_SECONDARY =
            "28FF409F37AEE2382E24538E98FFFA15487B71BEA7C839A376CAB6DDDA66E1A26AD892176F55ED9D71AE276E66E3366A";
}
