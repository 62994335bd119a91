/*
 * Holds one string key, inlined wherever it is read.
 */
package com.iqiyi.webcontainer.cons;

public class VipPushKeys {
    public static final String VIP_PUSH_PAGES_FV_KEY = "key_vip_pages_fv_push";
}
