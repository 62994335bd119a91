package com.velreren.login;

/**
 * The view ids that the annotations of this package name (@BindView, @OnClick), as constants
 * equal to R's.
 */
public final class R2 {
    public static final class id {
        public static final int btn_get_sms = R.id.btn_get_sms;
        public static final int btn_login_bind_get_sms = R.id.btn_login_bind_get_sms;
        public static final int cb_agree = R.id.cb_agree;
        public static final int et_login_bind_phone = R.id.et_login_bind_phone;
        public static final int et_phone_number = R.id.et_phone_number;
        public static final int iv_login_bind_delete = R.id.iv_login_bind_delete;
        public static final int iv_login_delete = R.id.iv_login_delete;
        public static final int iv_login_wechat = R.id.iv_login_wechat;
        public static final int line = R.id.line;
        public static final int rl_get_sms_agree = R.id.rl_get_sms_agree;
        public static final int tb_login_bind_number = R.id.tb_login_bind_number;
        public static final int tb_login_input_sms = R.id.tb_login_input_sms;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_login_protocol = R.id.tv_login_protocol;
        public static final int tv_resend_sms = R.id.tv_resend_sms;
        public static final int tv_sms_code_send_to = R.id.tv_sms_code_send_to;
        public static final int verify_code = R.id.verify_code;
        public static final int view_login_bind_input_line = R.id.view_login_bind_input_line;
    }
}
