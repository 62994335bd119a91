/*
 * Implements the draft DAO on Room's runtime helpers, mapping NewTbChatDraftBean to the two-column
 * tb_chat_draft table. The constructor prepares a reusable insert adapter and a shared delete
 * statement for the given database. Insert and delete each run their statement inside a database
 * transaction. The lookup binds a pooled query and copies each cursor row into a new bean. None of
 * the three may be called from inside a suspending Room transaction.
 */
package com.velreren.youxi.business.chat.model.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DraftDaoImpl implements DraftDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<NewTbChatDraftBean> __insertionAdapterOfNewTbChatDraftBean;

  private final SharedSQLiteStatement __deletionAdapterOfDeleteDraft;

  public DraftDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key before
    // inserting, so saving again for the same key overwrites rather than failing.
    this.__insertionAdapterOfNewTbChatDraftBean = new EntityInsertionAdapter<NewTbChatDraftBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_chat_draft` (`sceneId`,`draft`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewTbChatDraftBean value) {
        // Null fields are bound as SQL NULL, because bindString does not accept a null value.
        if (value.getSceneId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSceneId());
        }
        if (value.getDraft() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDraft());
        }
      }
    };
    // One compiled DELETE is cached here; acquire hands out the cached statement, or a new one if
    // it is in use, and release returns it.
    this.__deletionAdapterOfDeleteDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tb_chat_draft WHERE sceneId=?";
      }
    };
  }

  /**
   * No type converters are needed because both columns map to plain Strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final NewTbChatDraftBean chatDraftBean) {
    // Room rejects this blocking call inside a coroutine-based transaction. The explicit begin/end
    // pair makes the write atomic, and endTransaction in finally rolls back if insert throws
    // before setTransactionSuccessful.
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      __insertionAdapterOfNewTbChatDraftBean.insert(chatDraftBean);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void delete(final String tmpSceneId) {
    __database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deletionAdapterOfDeleteDraft.acquire();
    if (tmpSceneId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, tmpSceneId);
    }
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      // Released only after the transaction ends, inside finally, so the shared statement goes
      // back even when the delete throws.
      __deletionAdapterOfDeleteDraft.release(_stmt);
    }
  }

  @Override
  public List<NewTbChatDraftBean> findDraftWithId(final String tmpSceneId) {
    final String _sql = "SELECT * FROM tb_chat_draft WHERE sceneId=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since sceneId=NULL is never true in SQL, the query then returns an
    // empty list.
    if (tmpSceneId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tmpSceneId);
    }
    __database.assertNotSuspendingTransaction();
    // The cursor is read directly, without copying it first and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
    try {
      // Column positions are resolved once by name; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      // Presized to the row count; the list is empty, never null, when nothing matches. For
      // example, two matching rows yield two beans in the order the cursor returns them.
      final List<NewTbChatDraftBean> _result = new ArrayList<NewTbChatDraftBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewTbChatDraftBean _item;
        _item = new NewTbChatDraftBean();
        final String _tmpSceneId;
        if (_cursor.isNull(_cursorIndexOfSceneId)) {
          _tmpSceneId = null;
        } else {
          _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
        }
        _item.setSceneId(_tmpSceneId);
        final String _tmpDraft;
        if (_cursor.isNull(_cursorIndexOfDraft)) {
          _tmpDraft = null;
        } else {
          _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
        }
        _item.setDraft(_tmpDraft);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
