/*
 * Builds a camera's folder path under the app's files directory from its appliance ID, without
 * creating or checking that folder.
 */
package LogicLayer.Util;

import com.android.turingcatlogic.App;

import java.io.File;

/**
 * 应用文件的存放路径
 */
public class FilePathManager {

    /**
     * 摄像头设备的文件夹：<files>/camera/<设备ID>
     */
    public static String getCameraDir(int applianceId) {
        return App.context.getFilesDir().getPath() + File.separator + "camera" + File.separator + applianceId;
    }
}
