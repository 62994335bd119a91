/*
 * Declares one hook through which a module initialises its database.
 */
package com.velreren.youxi.common.db;

/**
 * 数据库初始化
 */
public interface IDBInitial {
    void initModuleDB();
}
