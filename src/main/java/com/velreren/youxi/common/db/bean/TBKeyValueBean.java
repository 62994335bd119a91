package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A value stored under its key, in its own table beside tb_config.
 */
@Table(name = "tb_key_value")
public class TBKeyValueBean extends TBConfigBean {
}
