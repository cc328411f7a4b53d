/*
 * Keeps trigger templates in the TriggerTemplateHeader table. replace writes one template as an
 * insert-or-overwrite keyed by triggerTemplateID, list reads all rows back through readCursor, and
 * deleteDotIn deletes every template whose id is outside a given set. The database handle is
 * fetched from the shared helper on every call.
 */
package LogicLayer.database;

import LogicLayer.Domain.TriggerTemplateHeader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.TuringCatDatabaseHelper;

import java.util.ArrayList;

public class TriggerTemplateHeaderDB {
	public static final String TABLE_NAME = "TriggerTemplateHeader";

	/**
	 * Column definitions for the create statement; the numbered order matches the positions
	 * readCursor reads, offset by one.
	 */
	public static final String TABLE_COLUMNS = "(triggerTemplateID INTEGER primary key, "+               //1
                "profileTemplateID INTEGER, "+											//2
                "triggerName TEXT, "+													//3
                "description TEXT, "+													//4
                "isAbstract integer, "+													//5
                "createTime TEXT, "+													//6
                "modifyTime TEXT, "+													//7
                "defaultState integer, "+												//8
                "icon TEXT)";															//9
	
	private SQLiteDatabase db;
	private TuringCatDatabaseHelper dbHelper;
	
	public TriggerTemplateHeaderDB(){
		dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
	}
       
    public long replace(TriggerTemplateHeader templateHeader){
    	db = dbHelper.getWritableDatabase();
    	// Values are built field by field in this class, so a new column must be added both here
    	// and in readCursor.
    	ContentValues values = new ContentValues();
    	values.put("triggerTemplateID", templateHeader.triggerTemplateID);
    	values.put("profileTemplateID", templateHeader.profileTemplateID);
    	values.put("triggerName", templateHeader.triggerName);
    	values.put("description", templateHeader.description);
    	values.put("isAbstract", templateHeader.isAbstract);
    	values.put("createTime", templateHeader.createTime);
    	values.put("modifyTime", templateHeader.modifyTime);
    	values.put("defaultState", templateHeader.defaultState);
    	
    	// With triggerTemplateID as the primary key, REPLACE deletes any row with the same id
    	// before inserting; the result is the new row id or -1.
    	long rowid = db.replace(TABLE_NAME, null, values);
    	
    	return rowid;
    }
    
    private TriggerTemplateHeader readCursor(Cursor cursor){
    	TriggerTemplateHeader templateTemplateHeader = new   TriggerTemplateHeader();
    	templateTemplateHeader.triggerTemplateID =  cursor.getInt(0);
    	templateTemplateHeader.profileTemplateID =  cursor.getInt(1);
    	templateTemplateHeader.triggerName =  cursor.getString(2);
    	templateTemplateHeader.description =  cursor.getString(3);
    	templateTemplateHeader.isAbstract =  cursor.getInt(4);
    	templateTemplateHeader.createTime =  cursor.getString(5);
    	templateTemplateHeader.modifyTime =  cursor.getString(6);
    	templateTemplateHeader.defaultState =  cursor.getInt(7);
    	
    	return templateTemplateHeader;
    }
    
    public ArrayList<TriggerTemplateHeader> list(){
    	db = dbHelper.getReadableDatabase();
    	// There is no order by, so rows come back in whatever order SQLite returns them.
    	Cursor cursor = db.rawQuery("select * from "+TABLE_NAME, null);
    	  	
    	ArrayList<TriggerTemplateHeader> list = new ArrayList<TriggerTemplateHeader>();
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
    
    public void deleteDotIn (String ids){
    	if(ids!=null && !ids.equals("")){
			db = dbHelper.getWritableDatabase();
			// ids is a comma-separated id list spliced into the SQL: "2,5" keeps only templates 2
			// and 5. A null or empty string deletes nothing.
			String sql = "delete from TriggerTemplateHeader where triggerTemplateID not in("+ids+")";
			db.execSQL(sql);
		}
    }
}
