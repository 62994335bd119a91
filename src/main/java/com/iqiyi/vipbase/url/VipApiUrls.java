/*
 * Server hosts and full endpoint URLs, each built by joining a host constant with a path. As
 * static final strings built only from constants, they are compile-time constants copied into the
 * classes that use them, so a change here needs those classes recompiled.
 */
package com.iqiyi.vipbase.url;

public class VipApiUrls
{
    /**
     * The ACT and TC hosts come in plain-HTTP and HTTPS forms, and each endpoint picks one of
     * them.
     */
    public static final String IFACE_HOST = "http://iface2.videoapp.example";
    public static final String CARDS_HOST = "http://cards.videoapp.example";
    public static final String ACT_HOST = "http://act.vip.videoapp.example";
    public static final String TC_HOST = "http://tc.vip.videoapp.example";
    public static final String HTTPS_ACT_HOST = "https://act.vip.videoapp.example";
    public static final String HTTPS_TC_HOST = "https://tc.vip.videoapp.example";
    /**
     * Already HTTPS and equal to HTTPS_SERV_HOST, so every URL built on SERV_HOST uses HTTPS.
     */
    public static final String SERV_HOST = "https://serv.vip.videoapp.example";
    public static final String HTTPS_SERV_HOST = "https://serv.vip.videoapp.example";

    /**
     * Already carries a query string, so any extra parameters must be joined with '&'.
     */
    public static final String FUN_VIP_HOME_CARD_URL = VipApiUrls.CARDS_HOST + "/views_category/3.0/fun_vip_home?from_subtype=1&from_type=56&page_st=suggest&card_v=3.0";
    public static final String ACT_PROCESS_URL = VipApiUrls.ACT_HOST + "/api/process.action";
    /**
     * Same path as ACT_SHOW_V2_URL; only the scheme differs.
     */
    public static final String ACT_SHOW_V2_HTTPS_URL = VipApiUrls.HTTPS_ACT_HOST + "/interact/api/v2/show";
    public static final String ACT_SHOW_V2_URL = VipApiUrls.ACT_HOST + "/interact/api/v2/show";
    public static final String ACT_SHOW_URL = VipApiUrls.ACT_HOST + "/interact/api/show";
    public static final String USER_GET_STATUS_URL = VipApiUrls.ACT_HOST + "/benefit/user-get-status";
    /**
     * Unlike the other ACT endpoints, this one is built on the HTTPS host.
     */
    public static final String MSG_CLEAR_URL = VipApiUrls.HTTPS_ACT_HOST + "/msg/clear";
    /**
     * The trailing '?' lets callers append the query parameters directly; BENEFIT_GET_URL and
     * CARD_GETUSE_URL end the same way.
     */
    public static final String BENEFIT_LIST_ONE_URL = VipApiUrls.ACT_HOST + "/benefit/list/one?";
    public static final String BENEFIT_GET_ONE_URL = VipApiUrls.ACT_HOST + "/benefit/get-one";
    public static final String BENEFIT_GET_URL = VipApiUrls.ACT_HOST + "/benefit/get?";
    /**
     * The v2 show path with a ".do" suffix, on the plain-HTTP host.
     */
    public static final String ACT_SHOW_DO_URL = VipApiUrls.ACT_HOST + "/interact/api/v2/show.do";
    public static final String LOGIN_GUIDE_NOTIFY_URL = VipApiUrls.TC_HOST + "/taskCenter/task/notify/login-guide";
    public static final String TASK_REWARDS_URL = VipApiUrls.TC_HOST + "/taskCenter/task/getTaskRewards";
    public static final String USE_VOD_COUPON_URL = VipApiUrls.SERV_HOST + "/services/use_vodcoupon.action";
    public static final String CARD_GETUSE_URL = VipApiUrls.SERV_HOST + "/card/getuse?";
    public static final String PAY_GUIDE_TIPS_URL = VipApiUrls.SERV_HOST + "/pay-guide/tips/content";
    public static final String VERIFY_ASSET_URL = VipApiUrls.SERV_HOST + "/asset/verify.action";
    public static final String SHARE_ASSET_URL = VipApiUrls.SERV_HOST + "/vip-asset/shareAsset/share.action";
    public static final String PRESENT_FILM_URL = VipApiUrls.SERV_HOST + "/asset/present_film.action";
}
