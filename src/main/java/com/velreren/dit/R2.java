package com.velreren.dit;

/**
 * The view ids that the annotations of this package name (@BindView, @OnClick), as constants
 * equal to R's.
 */
public final class R2 {
    public static final class id {
        public static final int et_rev_card_photo_content = R.id.et_rev_card_photo_content;
        public static final int et_rev_card_place = R.id.et_rev_card_place;
        public static final int et_supply_card_remark = R.id.et_supply_card_remark;
        public static final int ll_supply_send_cards = R.id.ll_supply_send_cards;
        public static final int monthCalendar = R.id.monthCalendar;
        public static final int rl_modify_card_type_will_cardno = R.id.rl_modify_card_type_will_cardno;
        public static final int rl_rev_card_date = R.id.rl_rev_card_date;
        public static final int tb_card_apply_list = R.id.tb_card_apply_list;
        public static final int tb_create_card = R.id.tb_create_card;
        public static final int tb_modify_use_date = R.id.tb_modify_use_date;
        public static final int tb_supply_send_card = R.id.tb_supply_send_card;
        public static final int tl_handle_state = R.id.tl_handle_state;
        public static final int tv_modify_card_type_value = R.id.tv_modify_card_type_value;
        public static final int tv_month = R.id.tv_month;
        public static final int tv_result = R.id.tv_result;
        public static final int tv_rev_card_date = R.id.tv_rev_card_date;
        public static final int tv_supply_send_card_camera_type_value = R.id.tv_supply_send_card_camera_type_value;
        public static final int tv_supply_send_card_num = R.id.tv_supply_send_card_num;
        public static final int tv_supply_send_card_user_value = R.id.tv_supply_send_card_user_value;
        public static final int vp_card_apply = R.id.vp_card_apply;
    }
}
