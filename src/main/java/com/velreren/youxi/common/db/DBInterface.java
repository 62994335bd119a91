/*
 * A generic persistence contract: saving single entities or lists, deleting by class, selecting
 * all rows or by SQL or by id, and raw Cursor queries.
 */
package com.velreren.youxi.common.db;

import android.database.Cursor;

import java.util.List;

public interface DBInterface {

    public <E> void saveOrUpdate(E entity);

    public <E> void saveOrUpdateAll(List<E> list);

    public <E> void del(Class<E> clazz);

    public <E> List<E> select(Class<E> entity);

    public <E> List<E> select(Class<E> entity, String sql);

    public <E> E selectById(Class<E> entity, Object v);

    public Cursor query(String sql);
}
