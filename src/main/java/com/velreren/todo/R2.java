package com.velreren.todo;

/**
 * The view ids that the annotations of this package name (@BindView, @OnClick), as constants
 * equal to R's.
 */
public final class R2 {
    public static final class id {
        public static final int rv_manager = R.id.rv_manager;
        public static final int rv_my_department = R.id.rv_my_department;
        public static final int tb_my_department = R.id.tb_my_department;
        public static final int tb_select_manager = R.id.tb_select_manager;
    }
}
