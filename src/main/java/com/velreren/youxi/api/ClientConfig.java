/*
 * Groups fixed string constants: several hexadecimal values and two host values. There is no
 * logic.
 */
package com.velreren.youxi.api;

public class ClientConfig {

    public static final String CONFIG_PRIMARY = "294A633E6AB0C214FE48B03C46BED64F";
    public static final String CONFIG_SECONDARY = "D5966795935007CBC36E14EA73E3CC2BCFEF923D575ED2799B7FA2E421B7B5B2";

    public static final String CONFIG_TERTIARY = "4D9A4686AAC31160FBF266AFECB6DF9F";

    public static final String CONFIG_QUATERNARY = "C357EDE4CEB83D1EBA9434C6FDD0228EFD0000A13E8BD1745732B54D62B152429B8A2E7A3774CB1BC73632B13AC8B886";
    /**
     * Static final String literals are inlined into the classes that read them, so changing one
     * needs those classes recompiled.
     */
    public static final String HOST_INTERNAL = "203.0.113.20";
    public static final String HOST_PUBLIC = "messaging.example";
    public static final String CONFIG_QUINARY = "9C53E51A2E35E29ED0D17B6C79439540";
}
