/*
 * Condition-side SmarkLink controller. It reuses the parent's fields, columns and ContentValues,
 * and adds its own table name, URI, a toString that prints the five statuses, and a toBean that
 * fills a bean from a cursor.
 */
package LogicLayer.DeviceManager;

import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

public class SmarkLinkConditionCtl extends SmarkLinkController {

    /* Table Name */
    public static final String TABLE_NAME = "SmarkLinkConditionCtl";

    /* Content_uri */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    @Override
    public String toString() {
        return "SmarkLinkConditionCtl{" +
                "controllerID='" + controllerID +
                "', relatenum=" + relatenum +
                ", delattribute=" + delattribute +
                ", name=" + name +
                ", statusA=" + statusMap.get(8026) +
                ", statusB=" + statusMap.get(8027) +
                ", statusC=" + statusMap.get(8028) +
                ", statusD=" + statusMap.get(8029) +
                ", statusE=" + statusMap.get(8030) +
                "}";
    }

    //Get instance by Cursor
    public static SmarkLinkConditionCtl toBean(Cursor cursor) {
        SmarkLinkConditionCtl controller = new SmarkLinkConditionCtl();
        // The cursor must follow CONTENT_PROJECTION; column 0, _id, is not read.
        controller.controllerID = cursor.getInt(COLUMN_CONTROLLERID);
        controller.relatenum = cursor.getInt(COLUMN_RELATENUM);
        controller.delattribute = cursor.getInt(COLUMN_DELATTRIBUTE);
        controller.name = cursor.getString(COLUMN_NAME);
        // status columns start at index 5, keyed 8026..8030
        for (int i = 0; i < controller.statusMap.size(); i++){
            // statusMap already holds five entries from its initializer, so the loop reads cursor
            // columns 5 to 9; for example, i = 4 puts column 9, Status8030, under key 8030.
            controller.statusMap.put(i + 8026, cursor.getInt(i + 5));
        }

        return controller;
    }

}
