package com.iqiyi.base.route;

/**
 * 待办路由
 */
public class TodoRoutes {
    public static class ListRoutes {
        private static final String ROOT = "/todo";
        public static final String LIST = ROOT + "/List";
    }
}
