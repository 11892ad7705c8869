/*
 * Stores memos as rows of one SQLite table, which onCreate makes the first time the database file
 * is opened. insertData writes one row, and getAllData reads every row back into DataModel objects
 * in id order. updateData and deleteData pass the caller's where clause and arguments straight to
 * SQLite. Each method gets its database from the helper.
 */
package com.eltavik.voicememo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The memo store: one row a memo, in the order saved.
 */
public class SQLiteDataModel extends SQLiteOpenHelper {

    private static final String TABLE = "VoiceMemo";

    public SQLiteDataModel(Context context) {
        // Version 1 with a default cursor factory; raising the version runs onUpgrade, which is
        // empty, so any schema change needs code there.
        super(context, "voice_memo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id records save order, but it is never copied into DataModel, so
        // callers pick rows by column values in their where clauses.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, VoiceName TEXT, "
                + "VoicePath TEXT, VoiceTime TEXT, RecordTime TEXT, ResultStr TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * recordTime is the duration, voiceTime the date to the minute.
     */
    public boolean insertData(String voiceName, String voicePath, String recordTime, String voiceTime, String resultStr) {
        ContentValues values = new ContentValues();
        values.put("VoiceName", voiceName);
        values.put("VoicePath", voicePath);
        values.put("RecordTime", recordTime);
        values.put("VoiceTime", voiceTime);
        values.put("ResultStr", resultStr);
        // SQLite's insert returns the new row id, or -1 on failure, so true means one row was
        // written.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public List<DataModel> getAllData() {
        List<DataModel> list = new ArrayList<>();
        // A null projection reads every column, and "id" sorts ascending, so the first memo saved
        // is element 0.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                DataModel model = new DataModel();
                model.VoiceName = cursor.getString(cursor.getColumnIndex("VoiceName"));
                model.VoicePath = cursor.getString(cursor.getColumnIndex("VoicePath"));
                model.VoiceTime = cursor.getString(cursor.getColumnIndex("VoiceTime"));
                model.RecordTime = cursor.getString(cursor.getColumnIndex("RecordTime"));
                model.ResultStr = cursor.getString(cursor.getColumnIndex("ResultStr"));
                list.add(model);
            }
        } finally {
            // Closed in finally so the cursor is released even if a column read throws.
            cursor.close();
        }
        return list;
    }

    public boolean updateData(ContentValues values, String whereClause, String[] whereArgs) {
        // True when at least one row changed; a null whereClause updates every row, and two rows
        // with the same matched value both change.
        return getWritableDatabase().update(TABLE, values, whereClause, whereArgs) > 0;
    }

    public void deleteData(String whereClause, String[] whereArgs) {
        // The count of deleted rows is dropped; a null whereClause empties the table.
        getWritableDatabase().delete(TABLE, whereClause, whereArgs);
    }
}
