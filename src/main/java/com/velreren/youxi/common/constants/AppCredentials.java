/*
 * Fixed credential strings and app keys held as compile-time constants, so their values are copied
 * into each class that reads them.
 */
package com.velreren.youxi.common.constants;

public class AppCredentials {
    public static final String SECRET_A = "2CD5B1067257B6A92DA525E1DC05F4CC2D605BEA4DAC9A08977EC45766F7253A";
    /**
     * Joining the empty literal leaves SECRET_B equal to its second literal.
     */
    public static final String SECRET_B = "" +
            "D5883D2388A2B92891FF8CE753FCE50C741569904302A7EF6D000D3DAAEE386D";
    public static final String SECRET_C = "20977E7FAD4D4277AC6BD6D1B9C71174";

    public static final String APP_KEY_PRIMARY = "your_app_id";
    public static final String APP_KEY_SECONDARY = "your_app_id";
    public static final String APP_KEY_TERTIARY = "your_app_id";
    public static final String CLIENT_SECRET = "YOUR_KEY";

}
