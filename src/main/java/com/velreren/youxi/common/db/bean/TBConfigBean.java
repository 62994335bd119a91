package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One setting per row, keyed by its name.
 */
@Table(name = "tb_config")
public class TBConfigBean implements NotConfuseBean {

    @Id
    @NoAutoIncrement
    @Unique
    @Column(column = "key")
    private String key;

    @Column(column = "value")
    private String value;

    public TBConfigBean() {
    }

    public TBConfigBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
