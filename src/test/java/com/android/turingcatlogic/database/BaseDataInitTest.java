package com.android.turingcatlogic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.content.Context;

import com.android.turingcatlogic.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first start loads the device dictionary and the situation templates from the assets
 * DeviceDict.csv and SituationTemplate.csv, as App.init does on a new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class BaseDataInitTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        App.context = context;
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        SystemSetting.getInstance().setDeviceType(1);
    }

    @Test
    public void deviceDictionaryIsLoadedWithResolvedNames() {
        BaseDataInit.getInstance().initiDeviceDict(context);

        assertEquals(1, SPUtils.getPrefInt("key_devicedict_version", 0));
        DatabaseOperate operate = DatabaseOperate.instance();
        DeviceDictContent ac = operate.deviceDictDetailQuery(541);
        assertEquals("Air conditioner", ac.getDeviceDictName());
        assertEquals("Climate", ac.getDeviceTypeName());
        assertEquals(1, ac.adviseControl);
        // The door sensor takes part in break-in detection, on by default.
        DeviceDictContent door = operate.deviceDictDetailQuery(221);
        assertEquals(1, door.breakIn);
        assertEquals(1, door.breakInDefault);
        // Every row's name resource exists, so no name is left empty.
        for (DeviceDictContent d : operate.deviceDictAllQuery()) {
            assertNotNull("name of " + d.deviceDictId, d.getDeviceDictName());
            assertNotNull("type name of " + d.deviceDictId, d.getDeviceTypeName());
        }
        // Appliances (type 1 query) are grouped with lights and switches first.
        List<DeviceDictContent> appliances = operate.deviceDictDetailQuery(1, -1);
        assertEquals(1, appliances.get(0).type);
    }

    @Test
    public void situationTemplatesAndTheirDetailsAreLoaded() {
        BaseDataInit.getInstance().initSituationTemplate(context);

        DatabaseOperate operate = DatabaseOperate.instance();
        ArrayList<TemplateContent> templates = operate.situationTemplateBeanQuery(false);
        assertEquals(5, templates.size());
        assertEquals("Sleep", operate.templateContentQuery(1).getTemplateName());
        // Leaving home turns the air conditioner off in a room of any type (room type 255).
        List<TemplateDetailContent> leave = operate.situationTemplateDetailQuery(3, 541, 2);
        assertEquals(1, leave.size());
        assertEquals(0, leave.get(0).lower);
        assertEquals(0, leave.get(0).upper);
        // Sleeping sets it to 26.
        assertEquals(26, operate.situationTemplateDetailQuery(1, 541, 2).get(0).lower);
    }
}
