/*
 * Names the app scenes that permission requests can be tied to, as string constants, and sorts
 * them into groups held in static lists. Each isXxxScene method checks membership with
 * List.contains, which compares by equals, so a null or unknown string gives false. The groups
 * overlap: CREATE_CENTER is in the profile, media, social, create and community groups, so one
 * scene can pass several checks. The static blocks run in source order when the class loads, so
 * every list is filled before any method can read it.
 */
package com.velreren.baselib.privacy.permission;

import java.util.ArrayList;
import java.util.List;

public final class PermissionScenes {

    /**
     * 完整扫一扫场景
     */
    public final static String SCAN = "scan";

    /**
     * 评论场景
     */
    public final static String COMMENT = "comment";

    /**
     * 个人空间（分享图片）
     */
    public final static String PERSON_SPACE = "person_space";

    /**
     * 编辑创作类（上传视频、发布视频）
     */
    public final static String CREATE_CENTER = "create_center";

    /**
     * 拍摄头像
     */
    public final static String AVATAR = "avatar";

    /**
     * 二维码分享场景
     */
    public final static String CODE = "code";

    /**
     * 存储图片到相册或TV扫码下载到本地
     */
    public final static String STORE_PIC = "store_pic";

    /**
     * 消息->一起看
     */
    public final static String TOGETHER = "together";

    /**
     * 影院
     */
    public final static String CINEMA = "cinema";

    /**
     * Ai npc
     */
    public final static String AI_NPC = "ai_npc";

    /**
     * 我的详情页
     */
    public final static String PERSON_INFO = "person_info";

    /**
     * 寻求授权场景->（绑定手机、取GPS）
     */
    public final static String AUTH = "auth";

    /**
     * 我的钱包
     */
    public final static String WALLET = "wallet";

    /**
     * 个性化的影视推荐
     */
    public final static String RECOMMEND = "recommend";

    /**
     * 天气与位置
     */
    public final static String WEATHER = "weather";

    /**
     * 小程序
     */
    public final static String MINI_APP = "mini_app";

    /**
     * 搜索
     */
    public final static String SEARCH = "search";

    /**
     * 播放器
     */
    public final static String PLAYER = "player";

    /**
     * 预约场景
     */
    public final static String RESERVE = "reserve";

    /**
     * 摇一摇场景
     */
    public final static String SHAKE = "shake";

    /**
     * 淘豆世界
     */
    public final static String TAODOU_WORLD = "taodou_world";

    /**
     * IM
     */
    public final static String IM = "im";

    /**
     * 壁纸权限
     */
    public final static String WALLPAPER = "wallpaper";

    /**
     * Holds every scene constant except WALLPAPER. No method here reads it; it is package-private
     * and mutable, so code in this package can read or change it directly.
     */
    static List<String> ALL_SCENES = new ArrayList<>();

    /**
     * Declared here but filled by the last static block; this initializer runs first, so those
     * later adds land in this list.
     */
    static List<String> DEVICE_SCENES = new ArrayList<>();

    static {

        ALL_SCENES.add(SCAN);
        ALL_SCENES.add(COMMENT);
        ALL_SCENES.add(PERSON_SPACE);
        ALL_SCENES.add(CREATE_CENTER);
        ALL_SCENES.add(AVATAR);
        ALL_SCENES.add(TAODOU_WORLD);
        ALL_SCENES.add(TOGETHER);
        ALL_SCENES.add(IM);

        ALL_SCENES.add(PERSON_INFO);
        ALL_SCENES.add(AUTH);
        ALL_SCENES.add(WALLET);

        ALL_SCENES.add(RECOMMEND);
        ALL_SCENES.add(WEATHER);
        ALL_SCENES.add(MINI_APP);

        ALL_SCENES.add(SEARCH);
        ALL_SCENES.add(PLAYER);

        ALL_SCENES.add(RESERVE);
        ALL_SCENES.add(SHAKE);

        ALL_SCENES.add(CODE);
        ALL_SCENES.add(STORE_PIC);

        ALL_SCENES.add(CINEMA);

        ALL_SCENES.add(AI_NPC);

    }


    /**
     * The same scenes as the first eleven entries of ALL_SCENES.
     */
    static List<String> PROFILE_SCENES = new ArrayList<>();

    static {

        PROFILE_SCENES.add(SCAN);
        PROFILE_SCENES.add(COMMENT);
        PROFILE_SCENES.add(PERSON_SPACE);
        PROFILE_SCENES.add(CREATE_CENTER);
        PROFILE_SCENES.add(AVATAR);
        PROFILE_SCENES.add(TAODOU_WORLD);
        PROFILE_SCENES.add(TOGETHER);
        PROFILE_SCENES.add(IM);

        PROFILE_SCENES.add(PERSON_INFO);
        PROFILE_SCENES.add(AUTH);
        PROFILE_SCENES.add(WALLET);

    }

    public static boolean isProfileScene(String scene) {
        return PROFILE_SCENES.contains(scene);
    }


    /**
     * Along with CREATE_CENTER, this group holds WALLET, which is also a profile scene, and
     * CINEMA, which is in no other group.
     */
    static List<String> MEDIA_SCENES = new ArrayList<>();

    static {

        MEDIA_SCENES.add(RECOMMEND);
        MEDIA_SCENES.add(WEATHER);
        MEDIA_SCENES.add(CREATE_CENTER);
        MEDIA_SCENES.add(MINI_APP);
        MEDIA_SCENES.add(WALLET);

        MEDIA_SCENES.add(CINEMA);

    }

    public static boolean isMediaScene(String scene) {
        return MEDIA_SCENES.contains(scene);
    }

    /**
     * SEARCH, PLAYER and AI_NPC appear in no other group, so isSocialScene is the only check that
     * passes for them.
     */
    static List<String> SOCIAL_SCENES = new ArrayList<>();

    static {

        SOCIAL_SCENES.add(SEARCH);
        SOCIAL_SCENES.add(PLAYER);
        SOCIAL_SCENES.add(CREATE_CENTER);
        SOCIAL_SCENES.add(TOGETHER);
        SOCIAL_SCENES.add(IM);

        SOCIAL_SCENES.add(AI_NPC);
    }

    public static boolean isSocialScene(String scene) {
        return SOCIAL_SCENES.contains(scene);
    }

    /**
     * Holds only CREATE_CENTER, so isCreateScene is true for that one value alone.
     */
    static List<String> CREATE_SCENES = new ArrayList<>();

    static {

        CREATE_SCENES.add(CREATE_CENTER);

    }

    public static boolean isCreateScene(String scene) {
        return CREATE_SCENES.contains(scene);
    }

    /**
     * The only group holding WALLPAPER, so for that scene isCommunityScene is the only check that
     * passes.
     */
    static List<String> COMMUNITY_SCENES = new ArrayList<>();

    static {

        COMMUNITY_SCENES.add(CREATE_CENTER);
        COMMUNITY_SCENES.add(COMMENT);
        COMMUNITY_SCENES.add(PERSON_SPACE);
        COMMUNITY_SCENES.add(IM);
        COMMUNITY_SCENES.add(TOGETHER);
        COMMUNITY_SCENES.add(STORE_PIC);
        COMMUNITY_SCENES.add(WALLPAPER);

    }

    public static boolean isCommunityScene(String scene) {
        return COMMUNITY_SCENES.contains(scene);
    }

    static {

        // RESERVE and SHAKE belong to this group alone.
        DEVICE_SCENES.add(RESERVE);
        DEVICE_SCENES.add(SHAKE);

    }

    public static boolean isDeviceScene(String scene) {
        return DEVICE_SCENES.contains(scene);
    }

}
