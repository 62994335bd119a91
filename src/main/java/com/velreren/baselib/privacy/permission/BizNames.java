/*
 * Declares the known business names as string constants and, in a static initializer, gathers
 * every one of them into a package-level list in declaration order. The list is filled once, when
 * the class is first loaded, and holds 27 names. Each value is the constant's name in lower case;
 * for example, BIZ_CREATE_CENTER is "biz_create_center". Code in the same package can read the
 * list to check a name or to iterate over all of them.
 */
package com.velreren.baselib.privacy.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务名称的列表
 */
public final class BizNames {

    /**
     * Adding a name takes two steps: declare a constant here and add it in the static block, or
     * the list will not contain it.
     */
    public static final String BIZ_SCAN = "biz_scan";
    public static final String BIZ_DLNA = "biz_dlna";
    public static final String BIZ_AR = "biz_ar";
    public static final String BIZ_INTERACT = "biz_interact";
    public static final String BIZ_IQ = "biz_iq";
    public static final String BIZ_CREATE_CENTER = "biz_create_center";
    public static final String BIZ_AVATAR = "biz_avatar";
    public static final String BIZ_TOGETHER = "biz_together";
    public static final String BIZ_WALLPAPER = "biz_wallpaper";
    public static final String BIZ_CHILD = "biz_child";
    public static final String BIZ_QIXIU = "biz_qixiu";
    public static final String BIZ_FINANCE = "biz_finance";
    public static final String BIZ_RECOMMEND = "biz_recommend";
    public static final String BIZ_WEATHER = "biz_weather";
    public static final String BIZ_MINI_APP = "biz_mini_app";
    public static final String BIZ_SEARCH = "biz_search";
    public static final String BIZ_PLAYER = "biz_player";
    public static final String BIZ_CHARITY = "biz_charity";
    public static final String BIZ_BASE_RESERVE = "biz_base_reserve";
    public static final String BIZ_LIVE = "biz_live";
    public static final String BIZ_NFT = "biz_nft";
    public static final String BIZ_VIP = "biz_vip";
    public static final String BIZ_UG = "biz_ug";
    public static final String BIZ_PASSPORT = "biz_passport";
    public static final String BIZ_STORE = "biz_store";
    public static final String BIZ_CINEMA = "biz_cinema";
    public static final String BIZ_TAODOU_WORLD = "biz_taodou_world";

    /**
     * The field is neither final nor unmodifiable, so code in this package can change it. Nothing
     * checks for duplicates, and a lookup with contains is a linear scan over the 27 entries.
     */
    static List<String> BIZ_NAMES = new ArrayList<>();

    static {
        // The order of these add calls sets the list order, which matches the declaration order
        // above.
        BIZ_NAMES.add(BIZ_SCAN);
        BIZ_NAMES.add(BIZ_DLNA);
        BIZ_NAMES.add(BIZ_AR);
        BIZ_NAMES.add(BIZ_INTERACT);
        BIZ_NAMES.add(BIZ_IQ);
        BIZ_NAMES.add(BIZ_CREATE_CENTER);
        BIZ_NAMES.add(BIZ_AVATAR);
        BIZ_NAMES.add(BIZ_TOGETHER);
        BIZ_NAMES.add(BIZ_WALLPAPER);
        BIZ_NAMES.add(BIZ_CHILD);
        BIZ_NAMES.add(BIZ_QIXIU);
        BIZ_NAMES.add(BIZ_FINANCE);
        BIZ_NAMES.add(BIZ_RECOMMEND);
        BIZ_NAMES.add(BIZ_WEATHER);
        BIZ_NAMES.add(BIZ_MINI_APP);
        BIZ_NAMES.add(BIZ_SEARCH);
        BIZ_NAMES.add(BIZ_PLAYER);
        BIZ_NAMES.add(BIZ_CHARITY);
        BIZ_NAMES.add(BIZ_BASE_RESERVE);
        BIZ_NAMES.add(BIZ_LIVE);
        BIZ_NAMES.add(BIZ_NFT);
        BIZ_NAMES.add(BIZ_VIP);
        BIZ_NAMES.add(BIZ_UG);
        BIZ_NAMES.add(BIZ_PASSPORT);
        BIZ_NAMES.add(BIZ_STORE);
        BIZ_NAMES.add(BIZ_CINEMA);
        BIZ_NAMES.add(BIZ_TAODOU_WORLD);
    }
}
