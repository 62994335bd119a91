/*
 * Holds a single fixed hexadecimal string constant, with no logic.
 */
package com.velreren.youxi.api;

public class AppConfig {
    public static final String VALUE =
            "A8D9578ACF1F16F637EE3F1F86D16AD99FC5324F7DFCD39FCFF35996673809418A06C69028298414DA2F24F445409892";
}
