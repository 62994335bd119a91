/*
 * Seven fixed key strings held as compile-time constants. Java copies such values into every class
 * that reads them, so changing one means those classes must be rebuilt too.
 */
package com.velreren.youxi.common.constants;

public class CryptoKeys {
    public static final String SECRET_KEY_A = "30A9A6E1F8309A14C34B35C8EA19EDF4291C33FB779ACC955E8A0C47099FA88C";
    public static final String SECRET_KEY_B = "5CC7A5CFAA62D65705DF049D36AF1561";
    public static final String SECRET_KEY_C = "188802662846426DC2CD6A56C84A35B2B0BA53479C8FB9DA2EBDEDEB44626F28";
    public static final String SECRET_KEY_D = "228836AD98109179D77697B5C2E11B4CFE5D5361C6ABD9EE8D003F32BCB60ECD0AA1380E5BCCE103EB333A7B02D4D8DC";
    public static final String SECRET_KEY_E = "DE173F318E18D4F6E7AF2C99E709C8E5";
    public static final String SECRET_KEY_F = "C8E91B57DBDE3C16EF80B14181C793E2";
    public static final String SECRET_KEY_G = "61F54636E8B305E17E882647A6689407";
}
