package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * A group whose older messages have been pulled, one row per group id.
 */
@Table(name = "tb_msg_pull_old")
public class TBMsgPullBean implements NotConfuseBean {

    @Id
    @NoAutoIncrement
    @Unique
    @Column(column = "fid")
    private String fId;

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }
}
