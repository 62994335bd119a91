/*
 * Observer contract that XDbHelper calls to create or drop a module's tables.
 */
package com.velreren.youxi.common.db;

public interface ITableOperation {

	/**
	 * 初始化
	 */
	void init();

	/**
	 * 创建表
	 */

	void createTables();

	/**
	 * 删除表
	 */

	void dropTables();

}
