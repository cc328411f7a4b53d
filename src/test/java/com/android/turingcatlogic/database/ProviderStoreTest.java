/*
 * Exercises DatabaseOperate's write and read methods against TuringCatProvider registered in
 * Robolectric, then checks the stored rows directly through the ContentResolver. The first test
 * writes a room, an appliance and a scene, reads each back, then updates the room by its key and
 * reads the single remaining row through its _id row URI. The second test reads an appliance row
 * through its row URI, rewrites that row with raw SQL on the helper's database, and expects the
 * next row-URI query to return the new name, not the value seen before.
 */
package com.android.turingcatlogic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.App;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The phone's data store as App joins it: DatabaseOperate writes through the content provider, and
 * what it stores comes back through the content URIs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ProviderStoreTest {

    @Before
    public void setUp() {
        App.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        // The phone's start (LogicService) sets device type 1.
        SystemSetting.getInstance().setDeviceType(1);
    }

    /**
     * The appliance and the scene both point at room 3, so applianceQuery(3) must return the lamp
     * and situationQueryBySId(11) must report room 3.
     */
    @Test
    public void roomDeviceAndSceneComeBackThroughTheUris() {
        DatabaseOperate operate = DatabaseOperate.instance();
        operate.roomUpdate(new RoomContent(3, 2, "", "Bedroom", "Bedroom", 0, ""));
        operate.applianceUpdate(new SensorApplianceContent(7, "Lamp", "SN-7", 403, 1, 3, 1, 0, ""));
        operate.situationUpdate(new SituationContent(11, "Sleep", 1, 3, 2, 1));

        RoomContent room = operate.roomQueryFromRoomId(3);
        assertEquals("Bedroom", room.name);
        assertEquals(2, room.roomType);

        List<SensorApplianceContent> devices = operate.applianceQuery(3);
        assertEquals(1, devices.size());
        assertEquals("Lamp", devices.get(0).name);
        assertEquals(403, devices.get(0).type);

        SituationContent scene = operate.situationQueryBySId(11);
        assertEquals(3, scene.roomId);
        assertEquals(1, scene.tid);

        // Updating by key keeps one row; reading it by its own row URI gives the new name.
        operate.roomUpdate(new RoomContent(3, 2, "", "Master bedroom", "Bedroom", 0, ""));
        // The roomId selection must match exactly one row. A second row here would mean the update
        // inserted a new row instead of replacing the old one.
        Cursor c = App.context.getContentResolver().query(RoomContent.CONTENT_URI,
                new String[] {"_id"}, "roomId = 3", null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Appends the row's _id to the table URI, which is the single-row form of the query.
        Uri rowUri = Uri.withAppendedPath(RoomContent.CONTENT_URI, String.valueOf(c.getLong(0)));
        c.close();
        Cursor row = App.context.getContentResolver().query(rowUri, RoomContent.CONTENT_PROJECTION, null, null, null);
        assertNotNull(row);
        row.moveToFirst();
        assertEquals("Master bedroom", row.getString(row.getColumnIndex("roomName")));
        row.close();
    }

    /**
     * The appliance is stored with id 8 in room 3, and the raw update below selects it by that id.
     */
    @Test
    public void aRowChangedWithoutTheProviderIsReadFresh() {
        DatabaseOperate operate = DatabaseOperate.instance();
        operate.applianceUpdate(new SensorApplianceContent(8, "Fan", "SN-8",
                SensorTypeDef.SENSOR_DEV_FANNER, 0, 3, 1, 0, ""));
        Cursor c = App.context.getContentResolver().query(SensorApplianceContent.CONTENT_URI,
                new String[] {"_id"}, "sensorApplianceId = 8", null, null);
        c.moveToFirst();
        Uri rowUri = Uri.withAppendedPath(SensorApplianceContent.CONTENT_URI, String.valueOf(c.getLong(0)));
        c.close();
        // This first read through the row URI is closed at once. Its only purpose is to have
        // queried the row before it is changed outside the provider.
        App.context.getContentResolver().query(rowUri, null, null, null, null).close();

        // A write straight through the helper, as DataImport and the raw-SQL paths do.
        TuringCatDatabaseHelper.getInstance(App.context).getWritableDatabase()
                .execSQL("update SensorAppliance set name = 'Ceiling fan' where sensorApplianceId = 8");

        // A second query on the same row URI must show the raw SQL update. Nothing between the two
        // reads may serve the old name.
        Cursor row = App.context.getContentResolver().query(rowUri, new String[] {"name"}, null, null, null);
        row.moveToFirst();
        assertEquals("Ceiling fan", row.getString(0));
        row.close();
    }
}
