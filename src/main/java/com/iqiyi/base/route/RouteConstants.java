/*
 * Route path constants grouped by module. Each nested class keeps a private ROOT prefix and forms
 * its public paths by concatenating ROOT with a suffix, for example "/login" plus "/Main" gives
 * "/login/Main". Every part is a compile-time constant, so the results are constant expressions
 * that can serve as annotation values. Names such as MAIN repeat across groups but resolve to
 * different strings because the roots differ.
 */
package com.iqiyi.base.route;

public class RouteConstants {

    /**
     * Login paths resolve to "/login/Main", "/login/BindMobile" and "/login/Authorized".
     */
    public static class LoginRoutes {
        private static final String ROOT = "/login";

        public static final String MAIN = ROOT + "/Main";
        public static final String BIND_MOBILE = ROOT + "/BindMobile";
        public static final String AUTHORIZED = ROOT + "/Authorized";
    }

    public static class AppRoutes {
        /**
         * All app paths share the "/app" prefix, and some suffixes span several segments, e.g.
         * PROJECT_SWITCH_USE_CASE becomes "/app/Project/switch/Use/case".
         */
        private static final String ROOT = "/app";
        //首页
        public static final String MAIN = ROOT + "/Main";
        //欢迎页
        public static final String LAUNCH = ROOT + "/Launch";
        //个人信息
        public static final String PERSONAL = ROOT + "/personal";
        //项目进入
        public static final String PROJECT_ENTER = ROOT + "/Project/enter";
        //项目切换
        public static final String PROJECT_SWITCH = ROOT + "/Project/switch";
        //首页-摄影师
        public static final String PHOTOGRAPHER_MAIN = ROOT + "/Photographer/main";
        //圈子首页
        public static final String POST_MAIN = ROOT + "/Post/main";
        //计划首页
        public static final String PLAN_MAIN = ROOT + "/Plan/main";
        //邀请用户
        public static final String INVITE_ADD = ROOT + "/Invite/add";
        //邀请用户 列表
        public static final String INVITE_USER = ROOT + "/Invite/user";
        //审批列表
        public static final String APPROVE_LIST = ROOT + "/Approve/list";
        //扫描添加
        public static final String SCAN_ADD = ROOT + "/Scan/add";
        //表单日历选择
        public static final String SELECT_DATE = ROOT + "/Select/date";
        //标签管理
        public static final String PERSON_TAG_MANAGER = ROOT + "/Person/tag/manager";
        //项目关联
        public static final String PROJECT_RELATE = ROOT + "/Project/relate";
        //消息模块
        public static final String MSG_LIST = ROOT + "/Msg/list";
        //导出日志
        public static final String EXPORT_LOG = ROOT + "/Export/log";
        //修改项目封面
        public static final String PROJECT_IMG_MODIFY = ROOT + "/Project/img/modify";
        //切换项目统计
        public static final String PROJECT_STATISTICS = ROOT + "/Project/statistics";
        //案例管理
        public static final String USE_CASE = ROOT + "/Use/case";
        //切换案例
        public static final String PROJECT_SWITCH_USE_CASE = ROOT + "/Project/switch/Use/case";
        //参与人员
        public static final String PARTICIPATE_USER = ROOT + "/Participate/user";
        //项目标题
        public static final String PROJECT_MODIFY_NAME = ROOT + "/Project/modify/name";
        //加载H5页面
        public static final String WEBVIEW = ROOT + "/webview";
        //消息跳转
        public static final String MSG_DETAIL = ROOT + "/msgDetail";
    }

    //反馈模块路由信息
    public static class FeedbackRoutes {
        /**
         * FEEDBACK is "/feedback/Feedback" and FEEDBACK_OLD is "/feedback/FeedbackOld", two
         * distinct paths.
         */
        private static final String ROOT = "/feedback";
        //新版本使用
        public static final String FEEDBACK = ROOT + "/Feedback";
        public static final String FEEDBACK_OLD = ROOT + "/FeedbackOld";
    }

    //每日须知路由信息
    public static class DitRoutes {
        /**
         * Unlike the login and app groups, the suffix here is lowercase, so MAIN is exactly
         * "/dit/main".
         */
        private static final String ROOT = "/dit";

        public static final String MAIN = ROOT + "/main";
    }
}
