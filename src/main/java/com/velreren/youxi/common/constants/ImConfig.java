/*
 * Fixed key strings plus the messaging server's IP and host name, all held as compile-time
 * constants.
 */
package com.velreren.youxi.common.constants;

public class ImConfig {
    public static final String KEY_A = "294A633E6AB0C214FE48B03C46BED64F";
    /**
     * The empty prefix leaves KEY_B equal to its second literal.
     */
    public static final String KEY_B = "" +
            "D5966795935007CBC36E14EA73E3CC2BCFEF923D575ED2799B7FA2E421B7B5B2";
    public static final String KEY_C = "4D9A4686AAC31160FBF266AFECB6DF9F";
    public static final String IM_SERVER_IP = "10.39.8.212";
    public static final String IM_SERVER_HOST = "im-conn.example";
    public static final String KEY_F = "C357EDE4CEB83D1EBA9434C6FDD0228EFD0000A13E8BD1745732B54D62B152429B8A2E7A3774CB1BC73632B13AC8B886";
    public static final String KEY_G = "9C53E51A2E35E29ED0D17B6C79439540";
}
