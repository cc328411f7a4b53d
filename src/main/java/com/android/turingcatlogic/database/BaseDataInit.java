/*
 * Seeds the local database with base data: device types, situation templates and room types. A
 * single lazily created instance implements IDataInit. For device and room types, each init method
 * first fills local data, then sets a saved modify time to 0 and requests the type list through
 * CmdInterface with 0 and null. For templates, the template table is cleared, a CSV asset is
 * parsed line by line, and the collected templates and template details are bulk-inserted only
 * after the whole file is read.
 */
package com.android.turingcatlogic.database;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Util.SPUtils;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BaseDataInit implements IDataInit {
    private static BaseDataInit instance = null;
    private static final String FILE_SITUATIONTEMPLATE = "SituationTemplate.csv";

    /**
     * Double-checked creation: the outer check avoids taking the lock once the instance exists,
     * and the inner check stops two threads that both passed the outer check from each building an
     * instance.
     */
    public static BaseDataInit getInstance() {
        if (null == instance) {
            synchronized (BaseDataInit.class) {//锁定的是字节码对象（类類被反射加载后的（字节码对象）类名+.class)
                if (null == instance) {
                    instance = new BaseDataInit();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private BaseDataInit() {
    }

    @Override
    public int initiDeviceDict(Context context) {
        // An IOException from loading local device types is only printed; the method still resets
        // the saved time and requests the list.
        try {
            DeviceDictContent.initLocalDeviceType(context);
        }catch (IOException e){
            e.printStackTrace();
        }

        SPUtils.setPrefLong("key_device_type_modify_time", 0);
        CmdInterface.instance().getDeviceTypeList(0, null);
        // Returns 0 whether or not the local load failed, so callers cannot detect a failure from
        // the result.
        return 0;
    }

    @Override
    public void initSituationTemplate(Context context) {
        final List<ContentValues> templateList = new ArrayList<>();
        final List<ContentValues> templateDetailList = new ArrayList<>();
        DatabaseOperate operate = DatabaseOperate.instance();
        // The clear runs before the asset is opened, so if opening or reading fails, nothing is
        // inserted afterwards.
        operate.templateClear();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    context.getAssets().open(FILE_SITUATIONTEMPLATE));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are trimmed and split on plain commas with no quote handling, and split
                // drops trailing empty fields; for example "1,a,b," yields 3 fields and is
                // ignored.
                line = line.trim();
                String[] buffer = line.split(",");

                // The per-line try means a bad number on one line is printed and only that line is
                // skipped; parsing continues with the next line.
                try {
                    // The field count picks the row kind: "3,Night,desc,12" has 4 fields and
                    // becomes template 3 with device type 12. Blank lines split to 1 field and are
                    // ignored, and a 4-field header fails parseInt and is printed.
                    if (buffer.length == 4) {
                        int templateId = Integer.parseInt(buffer[0]);
                        String templateName = buffer[1];
                        String templateDesc = buffer[2];
                        int devicesType = Integer.parseInt(buffer[3]);

                        TemplateContent template = new TemplateContent(templateId, templateName, templateDesc,
                                devicesType);
                        templateList.add(template.toContentValues());
                    } else if (buffer.length == 9) {
                        int templateDetailId = Integer.parseInt(buffer[0]);
                        int templateId = Integer.parseInt(buffer[1]);
                        int deviceType = Integer.parseInt(buffer[2]);
                        int sensorId = Integer.parseInt(buffer[3]);
                        int lowerThreshold = Integer.parseInt(buffer[4]);
                        int upperThreshold = Integer.parseInt(buffer[5]);
                        int relation = Integer.parseInt(buffer[6]);
                        String reserve = buffer[7];
                        int effected = Integer.parseInt(buffer[8]);

                        TemplateDetailContent templateDetail = new TemplateDetailContent(templateDetailId,
                                templateId, deviceType, sensorId, lowerThreshold, upperThreshold, relation, reserve,
                                effected);
                        templateDetailList.add(templateDetail.toContentValues());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The arrays are sized exactly to the lists, so toArray fills them in place; templates
            // are inserted before their details.
            ContentValues[] templateArray = new ContentValues[templateList.size()];
            ContentValues[] templateDetailArray = new ContentValues[templateDetailList.size()];
            templateList.toArray(templateArray);
            templateDetailList.toArray(templateDetailArray);
            operate.templateInsert(templateArray);
            operate.templateDetailInsert(templateDetailArray);
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Follows the same steps as initDeviceDict for room types, but without IOException handling
     * and without a return value.
     */
    @Override
    public void initRoomType(Context context){
        RoomTypeContent.initLocalRoomType(context);
        SPUtils.setPrefLong("key_room_type_modify_time", 0);
        CmdInterface.instance().getRoomTypeList(0, null);
    }
}
