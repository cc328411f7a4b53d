/*
 * Base bean for the SmarkLink controller tables: four plain fields plus five status values kept in
 * statusMap under keys 8026 to 8030. toContentValues names each status column by appending its key
 * to BASE_STR_STATUS. CONTENT_PROJECTION lists the same columns after _id, and the subclasses'
 * toBean methods read them by position.
 */
package LogicLayer.DeviceManager;

import android.content.ContentValues;

import com.android.turingcatlogic.database.TuringCatContent;

import java.util.HashMap;

public class SmarkLinkController extends TuringCatContent {

    public int controllerID;
    public int relatenum;
    public int delattribute;
    public String name;
    /**
     * Each instance gets its own map, seeded by an instance initializer with all five keys at
     * BASE_STATUS. Loops elsewhere use the map's size as the status count, so the keys must stay
     * the contiguous run starting at 8026.
     */
    public HashMap<Integer,Integer> statusMap = new HashMap<Integer,Integer>(){
        {put(8026, BASE_STATUS);
        put(8027, BASE_STATUS);
        put(8028, BASE_STATUS);
        put(8029, BASE_STATUS);
        put(8030, BASE_STATUS);}
    };

    /* Constructors */
    public SmarkLinkController() {
    }

    /* Override Methods */
    @Override
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();

        value.put(SmarkLinkControllerColumn.COLUMN_CONTROLLERID, controllerID);
        value.put(SmarkLinkControllerColumn.COLUMN_RELATENUM, relatenum);
        value.put(SmarkLinkControllerColumn.COLUMN_DELATTRIBUTE, delattribute);
        value.put(SmarkLinkControllerColumn.COLUMN_NAME, name);
        // With five entries, i runs from 0 to 4; for example, i = 2 gives key 8028 and column
        // Status8028.
        for (int i = 0; i < statusMap.size(); i++){
            String s = SmarkLinkControllerColumn.BASE_STR_STATUS + String.valueOf(i + 8026);
            value.put(s, statusMap.get(i + 8026));
        }

        return value;
    }

    @Override
    public String toString() {
        return "";
    }


    /* COLUMN INDEX */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_CONTROLLERID = 1;
    public static final int COLUMN_RELATENUM = 2;
    public static final int COLUMN_DELATTRIBUTE = 3;
    public static final int COLUMN_NAME = 4;

    /* COLUMN PROJECTION */
    public static final String[] CONTENT_PROJECTION = {
            SmarkLinkControllerColumn.ID,
            SmarkLinkControllerColumn.COLUMN_CONTROLLERID,
            SmarkLinkControllerColumn.COLUMN_RELATENUM,
            SmarkLinkControllerColumn.COLUMN_DELATTRIBUTE,
            SmarkLinkControllerColumn.COLUMN_NAME,
            SmarkLinkControllerColumn.COLUMN_STATUSA,
            SmarkLinkControllerColumn.COLUMN_STATUSB,
            SmarkLinkControllerColumn.COLUMN_STATUSC,
            SmarkLinkControllerColumn.COLUMN_STATUSD,
            SmarkLinkControllerColumn.COLUMN_STATUSE
    };

    public static final int BASE_STATUS = 0;
}
