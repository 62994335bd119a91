package com.velreren.youxi.common.project.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * A user's role in a project; role holds a ProjectRole value.
 */
@Table(name = "project_role_entity")
public class ProjectRoleEntity implements NotConfuseBean {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "projectId")
    private String projectId;

    @Column(column = "userId")
    private String userId;

    @Column(column = "role")
    private int role;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
