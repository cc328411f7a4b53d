/*
 * Stores and reads remote music entries in the RemoteMusic table of the shared app database,
 * converting between MusicInfo objects and rows. Writes go through toContentValues. Reads go
 * through toBean, which uses fixed cursor positions from select * instead of column names. Each
 * method fetches a readable or writable handle from the helper when it is called, so calls need no
 * open or close order.
 */
package LogicLayer.database;

import LogicLayer.SignalManager.IrDB.MusicInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.TuringCatDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteMusicOprator {
	
    public static final String TABLE_MUSIC = "RemoteMusic";
    
    /**
     * Music sync command codes, 303 to 313 and 320; nothing in this class reads them.
     */
    public static final int SYNC_MUSIC_PLAY = 303;
    public static final int SYNC_MUSIC_STOP = 304;
    public static final int SYNC_MUSIC_MUTE = 305;
    public static final int SYNC_MUSIC_SOUND_ADD = 306;
    public static final int SYNC_MUSIC_SOUND_SUB = 307;
    public static final int SYNC_MUSIC_PRE = 308;
    public static final int SYNC_MUSIC_NEXT = 309;
    public static final int SYNC_MUSIC_MODE_LOOP = 310; // 顺序playback_order_player	
  	public static final int SYNC_MUSIC_MODE_RANDOM = 311; // 随机playback_random_player
  	public static final int SYNC_MUSIC_MODE_SINGLE = 312; // 单曲playback_single_player
  	public static final int SYNC_MUSIC_SOUND = 313; // 对单个音量
  	public static final int SYNC_MUSIC_SONG = 320; // 音乐
    
    
    private TuringCatDatabaseHelper dbHelper;
	/**
	 * Column names in the order that toContentValues writes them; no query here passes this array
	 * as a projection.
	 */
	public static final String[] CONTENT_PROJECTION = {
	"fromType",
	"musicId",
	"name",
	"musicUrl",
	"cover",
	"artistName",
	"musicType",
	"coverPath",	
	"musicTime",
	"musicPlayStatus"
	};
	
	/**
	 * Cursor positions read by toBean, one ahead of the CONTENT_PROJECTION order: fromType is read
	 * at position 1 and position 0 is never read. Adding, removing or reordering table columns
	 * shifts all of these.
	 */
	private final int COLUMN_FROMTYPE = 1;
	private final int COLUMN_MUSICID = 2;
	private final int COLUMN_NAME = 3;
	private final int COLUMN_MUSICURL = 4;
	private final int COLUMN_COVER = 5;
	private final int COLUMN_ARTISTNAME = 6;
	private final int COLUMN_MUSICTYPE = 7;
	private final int COLUMN_COVERPATH = 8;
	/**
	 * Named for the seek field, but it reads the musicTime column, which toContentValues fills
	 * from m_MusicSeek.
	 */
	private final int COLUMN_MUSICSEEK = 9;
	private final int COLUMN_MUSICPLAYSTATUS = 10;	
    
	/**
	 * Holds the handle fetched by the last call; each method reassigns it before use.
	 */
	private SQLiteDatabase db;
	public RemoteMusicOprator() {
		dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
	}
	
	/**
	 * query, get remotemusic list
	 * 
	 * @return List<MusicInfo>
	 */
	public List<MusicInfo> getAllRemoteMusic() {
		List<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();		
		MusicInfo musicinfo  = new MusicInfo();

		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+ TABLE_MUSIC, null);		
		if (cursor != null) {
			try {
				// On an empty table moveToFirst leaves the cursor past the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					musicinfo = toBean(cursor);
					musicInfoList.add(musicinfo);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		return musicInfoList;
	}

	/**
	 * update one RemoteMusic by musicId
	 * @param musicId
	 * @param musicinfo
	 * @return the number of updated rows.
	 */
	public long updateRemoteMusicItem(int musicId, MusicInfo musicinfo) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = toContentValues(musicinfo);
		String whereClause = "musicId = ?";
		String[] whereArgs = { String.valueOf(musicId) };
		// whereArgs binds musicId as text; when no row matches, nothing changes and 0 is returned.
		long row = db.update(TABLE_MUSIC, cv, whereClause, whereArgs);

		return row;
	}

	/**
	 * insert one RemoteMusic
	 * 
	 * @param musicinfo
	 * @return if insert failed，return -1，otherwise return the new row id.
	 */
	public long insertRemoteMusicItem(MusicInfo musicinfo) {
		db = dbHelper.getWritableDatabase();
		return db.insert(TABLE_MUSIC, null, toContentValues(musicinfo));
	}

	/**
	 * delete one RemoteMusic
	 * 
	 * @param musicId
	 */
	public void deleteRemoteMusicItem(int musicId) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from " + TABLE_MUSIC + " where musicId=" + musicId;
		db.execSQL(sql);
	}
	
	public void clearRemoteMusicTable() {
		db = dbHelper.getWritableDatabase();
		// Removes every row but keeps the table itself.
		String sql = "delete from " + TABLE_MUSIC ;
		db.execSQL(sql);
	}

	/**
	 * convert music to ContentValues
	 * @param musicinfo
	 * @return
	 */
	public ContentValues toContentValues(MusicInfo musicinfo) {
		// musicinfo must be non-null. Every field is put, nulls included, so an update overwrites
		// all ten columns.
		ContentValues value = new ContentValues();
					
		value.put("fromType",musicinfo.m_FromType);
		value.put("musicId",musicinfo.m_MusicId);
		value.put("name",musicinfo.m_Name);
		value.put("musicUrl",musicinfo.m_MusicUrl);
		value.put("cover",musicinfo.m_Cover);		
		value.put("artistName",musicinfo.m_ArtistName);
		value.put("musicType",musicinfo.m_MusicType);
		value.put("coverPath",musicinfo.m_CoverPath);
		value.put("musicTime",musicinfo.m_MusicSeek);		
		value.put("musicPlayStatus",musicinfo.m_MusicPlayStatus);		

		return value;
	}

	/**
	 * convert  Cursor to  music.
	 * 
	 * @param cursor
	 * @return
	 */
	public MusicInfo toBean(Cursor cursor) {
		// Reads only the cursor's current row; the caller must position the cursor first, as
		// getAllRemoteMusic does.
		MusicInfo Musicinfo  = new MusicInfo();
		
		Musicinfo.m_FromType =  cursor.getInt(COLUMN_FROMTYPE);
		Musicinfo.m_MusicId =  cursor.getInt(COLUMN_MUSICID);
		Musicinfo.m_Name = cursor.getString(COLUMN_NAME);
		Musicinfo.m_MusicUrl =   cursor.getString(COLUMN_MUSICURL);
		Musicinfo.m_Cover =  cursor.getString(COLUMN_COVER);
		Musicinfo.m_ArtistName =  cursor.getString(COLUMN_ARTISTNAME);
		Musicinfo.m_MusicType = cursor.getInt(COLUMN_MUSICTYPE);
		Musicinfo.m_CoverPath =  cursor.getString(COLUMN_COVERPATH);
		Musicinfo.m_MusicSeek =  cursor.getString(COLUMN_MUSICSEEK);		
		Musicinfo.m_MusicPlayStatus =  cursor.getInt(COLUMN_MUSICPLAYSTATUS);		
		
		return Musicinfo;
	}
}
