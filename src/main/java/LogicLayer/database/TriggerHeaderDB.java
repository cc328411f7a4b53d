/*
 * Persists trigger headers in the TriggerHeader table and maps each row to a TriggerHeader by
 * fixed column position in readCursor. The id lookups and the ordered listing read through
 * readCursor. Single inserts, batch inserts and replace write the ContentValues that TriggerHeader
 * builds itself. Each call fetches a database handle from the shared helper into the db field.
 */
package LogicLayer.database;

import LogicLayer.Domain.TriggerHeader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.TuringCatDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TriggerHeaderDB {
	public static final String TABLE_NAME = "TriggerHeader";

	public static final String COLUMN_TRIGGER_ORDER = "triggerOrder";

	/**
	 * Column definitions for creating the table; the numbered order gives the position that
	 * readCursor reads, counting from 0 for triggerID.
	 */
	public static final String TABLE_COLUMNS = "(triggerID INTEGER primary key, " + // 1
			"profileID INTEGER, " + // 2
			"triggerName TEXT, " + // 3
			"description TEXT, " + // 4
			"isAbstract integer, " + // 5
			"validFlag integer, " + // 6
			"createTime TEXT, " + // 7
			"modifyTime TEXT, " + // 8
			"icon TEXT, " + // 9
			COLUMN_TRIGGER_ORDER + " integer)"; // 10

	private SQLiteDatabase db;
	private TuringCatDatabaseHelper dbHelper;
	
    /**
     * Not read anywhere in this class.
     */
    public static final int LEAVE_DEFENCE = 134;
	
	

	public TriggerHeaderDB() {
		dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
	}

	public TriggerHeader getByTriggerID(int triggerID) {
		TriggerHeader header = null;
		db = dbHelper.getReadableDatabase();
		// triggerID is the primary key, so at most one row matches; moveToNext takes that row, or
		// the method returns null.
		Cursor cursor = db.rawQuery("select * from TriggerHeader where triggerID=" + triggerID, null);

		if ((cursor != null)) {
			try {
				if (cursor.moveToNext()) {
					header = readCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return header;
	}

	private TriggerHeader readCursor(Cursor cursor) {
		TriggerHeader templateHeader = new TriggerHeader();
		templateHeader.triggerID = cursor.getInt(0);
		templateHeader.profileID = cursor.getInt(1);
		templateHeader.triggerName = cursor.getString(2);
		templateHeader.description = cursor.getString(3);
		templateHeader.isAbstract = cursor.getInt(4);
		templateHeader.validFlag = cursor.getInt(5);
		templateHeader.createTime = cursor.getString(6);
		templateHeader.modifyTime = cursor.getString(7);
		templateHeader.icon = cursor.getString(8);
		templateHeader.triggerOrder = cursor.getInt(9);

		return templateHeader;
	}

	public long replace(TriggerHeader templateHeader) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = templateHeader.toContentValues();		
		// REPLACE removes any row with the same triggerID before inserting, so it acts as
		// insert-or-overwrite; the result is the new row id or -1.
		long rowid = db.replace(TABLE_NAME, null, values);

		return rowid;
	}

	public long insertTriggerHeader(TriggerHeader templateHeader) {
		db = dbHelper.getWritableDatabase();
		return db.insert(TABLE_NAME, null, templateHeader.toContentValues());
	}

	public long insertTriggerHeader(List<TriggerHeader> templateHeaders) {
		db = dbHelper.getWritableDatabase();
		long rowids = 0;
		if (templateHeaders != null) {
			// All inserts run in one transaction and are committed together. The returned count is
			// the list size and includes any element whose insert returned -1. A null list returns
			// 0.
			db.beginTransaction();
			for (TriggerHeader temp : templateHeaders) {
				db.insert(TABLE_NAME, null, temp.toContentValues());
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			rowids = templateHeaders.size();
		}
		return rowids;
	}

	public void deleteTriggerHeader() {
		db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	public ArrayList<TriggerHeader> list() {
		db = dbHelper.getReadableDatabase();
		// Rows come back sorted by triggerOrder, smallest first.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_TRIGGER_ORDER + " asc",
				null);

		ArrayList<TriggerHeader> list = new ArrayList<TriggerHeader>();

		if ((cursor != null)) {
			try {
				while (cursor.moveToNext()) {
					list.add(readCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}

		return list;
	}

	public TriggerHeader queryTriggerHeaderByID(int triggerID) {
		db = dbHelper.getReadableDatabase();
		// Same lookup as getByTriggerID, built with query() instead of a raw select.
		Cursor cursor = db.query(TABLE_NAME, null, "triggerID = " + triggerID, null, null, null, null);
		TriggerHeader header = null;
		if ((cursor != null)) {
			try {
				if (cursor.moveToNext()) {
					header = readCursor(cursor);
				}
			} finally {
				cursor.close();
			}				
		}
		return header;
	}

	public void deleteDotIn(String ids) {
		if(ids!=null && !ids.equals("")){
			db = dbHelper.getWritableDatabase();
			// ids is spliced in as a comma-separated id list: with "3,7", every row whose
			// triggerID is neither 3 nor 7 is deleted. The null-or-empty check above keeps a blank
			// list out of the SQL.
			String sql = "delete from TriggerHeader where triggerID not in("+ids+")";
			db.execSQL(sql);
		}
	}
}
