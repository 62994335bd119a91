package com.velreren.baselib.privacy;

public final class R {
    private R() {}

    public static final class color {
        public static final int base_green2_CLR_permission = 2131099708;
        public static final int base_level1_CLR_permission = 2131099725;
        public static final int base_level2_CLR_permission = 2131099727;
        public static final int bpa_white1_CLR_permission = 2131099785;
        public static final int transparent = 2131100372;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231197;
        public static final int permission_icon_pop_audio = 2131231342;
        public static final int permission_icon_pop_calendar = 2131231343;
        public static final int permission_icon_pop_camera = 2131231344;
        public static final int permission_icon_pop_contact = 2131231345;
        public static final int permission_icon_pop_location = 2131231346;
        public static final int permission_icon_pop_storage = 2131231347;
        public static final int permission_icon_setting_audio = 2131231348;
        public static final int permission_icon_setting_calendar = 2131231349;
        public static final int permission_icon_setting_camera = 2131231350;
        public static final int permission_icon_setting_contact = 2131231351;
        public static final int permission_icon_setting_location = 2131231352;
        public static final int permission_icon_setting_storage = 2131231353;
        public static final int privacy_round_rect_white_bg_permission = 2131231390;

        private drawable() {}
    }

    public static final class id {
        public static final int content = 2131296516;
        public static final int privacy_top_permission_popupwindow = 2131297372;
        public static final int title = 2131298069;

        private id() {}
    }

    public static final class layout {
        public static final int activity_layout_scene_permission = 2131492939;
        public static final int privacy_permission_tip_layout = 2131493353;

        private layout() {}
    }

    public static final class string {
        public static final int btn_cancel = 2131820665;
        public static final int btn_ok = 2131820666;
        public static final int negative_btn_text = 2131821111;
        public static final int permission_name_calendar = 2131821174;
        public static final int permission_name_camera = 2131821176;
        public static final int permission_name_contacts = 2131821177;
        public static final int permission_name_location = 2131821178;
        public static final int permission_name_record_audio = 2131821181;
        public static final int permission_name_storage = 2131821184;
        public static final int positive_btn_text = 2131821229;
        public static final int scene_ai_npc = 2131821373;
        public static final int scene_auth = 2131821374;
        public static final int scene_avatar = 2131821375;
        public static final int scene_cinema = 2131821376;
        public static final int scene_code = 2131821377;
        public static final int scene_comment = 2131821378;
        public static final int scene_create_center = 2131821379;
        public static final int scene_im = 2131821380;
        public static final int scene_mini_app = 2131821381;
        public static final int scene_person_info = 2131821382;
        public static final int scene_person_space = 2131821383;
        public static final int scene_player = 2131821384;
        public static final int scene_pop_calendar_reserve = 2131821385;
        public static final int scene_pop_calendar_shake = 2131821386;
        public static final int scene_pop_camera_auth = 2131821387;
        public static final int scene_pop_camera_avatar = 2131821388;
        public static final int scene_pop_camera_comment = 2131821389;
        public static final int scene_pop_camera_create_center = 2131821390;
        public static final int scene_pop_camera_im = 2131821391;
        public static final int scene_pop_camera_person_info = 2131821392;
        public static final int scene_pop_camera_person_space = 2131821393;
        public static final int scene_pop_camera_scan = 2131821394;
        public static final int scene_pop_camera_taodou_world = 2131821395;
        public static final int scene_pop_camera_together = 2131821396;
        public static final int scene_pop_camera_wallet = 2131821397;
        public static final int scene_pop_contacts_create_center = 2131821398;
        public static final int scene_pop_location_cinema = 2131821399;
        public static final int scene_pop_location_create_center = 2131821400;
        public static final int scene_pop_location_mini_app = 2131821401;
        public static final int scene_pop_location_recommend = 2131821402;
        public static final int scene_pop_location_wallet = 2131821403;
        public static final int scene_pop_location_weather = 2131821404;
        public static final int scene_pop_record_audio_ai_npc = 2131821405;
        public static final int scene_pop_record_audio_create_center = 2131821406;
        public static final int scene_pop_record_audio_im = 2131821407;
        public static final int scene_pop_record_audio_player = 2131821408;
        public static final int scene_pop_record_audio_search = 2131821409;
        public static final int scene_pop_record_audio_together = 2131821410;
        public static final int scene_pop_storage_comment = 2131821411;
        public static final int scene_pop_storage_create_center = 2131821412;
        public static final int scene_pop_storage_im = 2131821413;
        public static final int scene_pop_storage_person_space = 2131821414;
        public static final int scene_pop_storage_store_pic = 2131821415;
        public static final int scene_pop_storage_together = 2131821416;
        public static final int scene_pop_storage_wallpaper = 2131821417;
        public static final int scene_recommend = 2131821418;
        public static final int scene_reserve = 2131821419;
        public static final int scene_scan = 2131821420;
        public static final int scene_search = 2131821421;
        public static final int scene_shake = 2131821422;
        public static final int scene_store_pic = 2131821423;
        public static final int scene_taodou_world = 2131821425;
        public static final int scene_title = 2131821426;
        public static final int scene_together = 2131821427;
        public static final int scene_wallet = 2131821428;
        public static final int scene_wallpaper = 2131821429;
        public static final int scene_weather = 2131821430;
        public static final int system_dialog_negative_btn_text = 2131821585;
        public static final int system_dialog_positive_btn_text = 2131821586;
        public static final int system_dialog_time_limit_content_prefix = 2131821587;
        public static final int system_dialog_time_limit_title = 2131821588;
        public static final int system_permission_content_calendar = 2131821589;
        public static final int system_permission_content_camera = 2131821590;
        public static final int system_permission_content_contacts = 2131821591;
        public static final int system_permission_content_record_audio = 2131821592;
        public static final int system_permission_content_storage = 2131821593;
        public static final int system_permission_title_calendar = 2131821594;
        public static final int system_permission_title_camera = 2131821595;
        public static final int system_permission_title_contacts = 2131821596;
        public static final int system_permission_title_location = 2131821597;
        public static final int system_permission_title_record_audio = 2131821598;
        public static final int system_permission_title_storage = 2131821599;
        public static final int calendar_reserve = 2131820692;
        public static final int calendar_shake = 2131820693;
        public static final int camera_auth = 2131820696;
        public static final int camera_avatar = 2131820697;
        public static final int camera_comment = 2131820698;
        public static final int camera_create_center = 2131820699;
        public static final int camera_im = 2131820700;
        public static final int camera_person_info = 2131820702;
        public static final int camera_person_space = 2131820703;
        public static final int camera_scan = 2131820705;
        public static final int camera_taodou_world = 2131820708;
        public static final int camera_together = 2131820709;
        public static final int camera_wallet = 2131820710;
        public static final int contacts_create_center = 2131820751;
        public static final int location_cinema = 2131821004;
        public static final int location_create_center = 2131821005;
        public static final int location_mini_app = 2131821006;
        public static final int location_recommend = 2131821007;
        public static final int location_wallet = 2131821008;
        public static final int location_weather = 2131821009;
        public static final int record_audio_ai_npc = 2131821302;
        public static final int record_audio_create_center = 2131821303;
        public static final int record_audio_im = 2131821304;
        public static final int record_audio_player = 2131821305;
        public static final int record_audio_search = 2131821306;
        public static final int record_audio_together = 2131821307;
        public static final int storage_comment = 2131821561;
        public static final int storage_create_center = 2131821562;
        public static final int storage_im = 2131821563;
        public static final int storage_person_space = 2131821564;
        public static final int storage_store_pic = 2131821565;
        public static final int storage_together = 2131821566;
        public static final int storage_wallpaper = 2131821567;

        private string() {}
    }

    public static final class style {
        public static final int Activity_Scene = 2131886087;
        public static final int scene_noAnimation = 2131886934;

        private style() {}
    }
}
