/*
 * Records per scene, in tb_group_pwd, whether the group password has been entered successfully;
 * sceneId is a unique key set by the caller, and inputOkFlag starts at 0 on a new row.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_group_pwd")
public class TBGroupPwdBean implements NotConfuseBean {

    @Id
    @Unique
    @NoAutoIncrement
    @Column(column = "sceneId")
    private String sceneId;

    /**
     * 密码是否已输入成功的标记
     */
    @Column(column = "inputOkFlag")
    private int inputOkFlag = 0;

    /**
     * Returns the stored int unchanged; the class defines no value other than the default 0.
     */
    public int getInputOkFlag() {
        return inputOkFlag;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setInputOkFlag(int inputOkFlag) {
        this.inputOkFlag = inputOkFlag;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }


}
