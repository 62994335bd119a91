/*
 * Maps the two project roles to the integer codes stored with role records: 0 for an ordinary
 * member, 1 for a manager.
 */
package com.velreren.youxi.common.project.entity;

public enum ProjectRole {

    /**
     * 普通成员
     */
    NORMAL(0),
    /**
     * 管理员
     */
    MANAGER(1);
    private int role;

    ProjectRole(int role) {
        this.role = role;
    }
    public int getRole (){return role;}
    /**
     * This is an instance method, so it needs a constant to call it on; any code other than 1
     * gives NORMAL.
     */
    public ProjectRole valueOf(int role) {
        switch (role) {
            case 1:
                return MANAGER;
            default:
                return NORMAL;
        }
    }

}
