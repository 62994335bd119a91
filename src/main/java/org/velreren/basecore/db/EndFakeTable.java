/*
 * Defines a table named end_fake_tbl that registers itself with QiyiContentProvider when
 * constructed and implements ITable with callbacks that create and upgrade nothing and supply no
 * update selection.
 */
package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class EndFakeTable implements QiyiContentProvider.ITable {
    private static final String TABLE_NAME = "end_fake_tbl";
    private Context context;
    
    public EndFakeTable(Context context) {
        this.context = context;
        // Registration runs in the constructor, so each new instance calls registerTable again
        // with the same table name.
        QiyiContentProvider.registerTable(context, TABLE_NAME, this);
    }
    
    @Override
    public boolean endRegister() {
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.DatabaseHelper.DbOperator tableInfo) {
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.DbOperator tableInfo) {
        
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return null;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        // Returns an empty array rather than null, alongside the null selection from
        // getSelectionForUpdate.
        return new String[0];
    }

}
