/*
 * Indexes the .bin firmware images in the 485_soft subfolder of the download directory by device
 * type. Type and version are parsed from names shaped 485_type_version.bin. The constructor scans
 * the folder once, and addImageInfo adds or replaces entries afterwards. The lookup methods return
 * the version or, if the file still exists on disk, its full path.
 */
package LogicLayer.DataReport.Dev485;

import Communication.log.Logger;

import LogicLayer.UpdateManager.UpdateManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

public class Device485ImageManager {

    public static final String DEV485_SOFT_DIR = "485_soft";
    /**
     * Holds one entry per device type. A later image of the same type replaces the earlier one
     * with no version comparison, so listing order decides which of two files wins.
     */
    Map<Integer,Device485ImageInfo> device485ImageInfoMap = new HashMap<Integer, Device485ImageInfo>();

    public Device485ImageManager() {
        init();
    }

    private void init() {
        String path = UpdateManager.instance().getDownloadPath();
        path = path + "/" + DEV485_SOFT_DIR;

        File imagesPath = new File(path);
        if (imagesPath.exists()) {
            String[] imagesName = imagesPath.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.toLowerCase().endsWith(".bin");
                }
            });

            for (String image : imagesName) {
                // 485_devtype_version.bin
                Device485ImageInfo device485ImageInfo = decodeImageName(image);
                if (device485ImageInfo != null) {
                    device485ImageInfoMap.put(device485ImageInfo.devType, device485ImageInfo);
                }
            }
        }
    }

    public static Device485ImageInfo decodeImageName(String name) {
        // Everything before the first dot is split on underscores. For example, 485_1_3.bin gives
        // [485, 1, 3], which is type 1 and version 3. A name with no dot makes substring throw
        // before the try is entered.
        String[] nameArray = name.substring(0, name.indexOf(".")).split("_");
        try {
            // Exactly three parts are required, and the first part is not checked. A non-numeric
            // type or version reaches the catch and returns null with a warning.
            if (nameArray.length == 3) {
                Device485ImageInfo info = new Device485ImageInfo();
                info.imageName = name;
                info.devType = Integer.parseInt(nameArray[1]);
                info.version = Integer.parseInt(nameArray[2]);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.w("|DEV485| ", "名字解析失败");
        return null;
    }

    /**
     * This is the inverse of decodeImageName: encodeImageName(1, 3) gives 485_1_3.bin.
     */
    public static String encodeImageName(int devType, int version) {
        StringBuilder sb = new StringBuilder();
        sb.append("485_");
        sb.append(devType);
        sb.append("_");
        sb.append(version);
        sb.append(".bin");
        return sb.toString();
    }

    public void addImageInfo(Device485ImageInfo device485ImageInfo) {
        if (device485ImageInfo != null) {
            device485ImageInfoMap.put(device485ImageInfo.devType, device485ImageInfo);
        }
    }

    public int getLocalImageVersion(int devType) {
        Device485ImageInfo imageInfo = device485ImageInfoMap.get(devType);
        if (imageInfo != null) {
            return imageInfo.version;
        }

        // -1 means no image is known for this type.
        return -1;
    }

    public String getLocalImagePath(int devType) {
        Device485ImageInfo imageInfo = device485ImageInfoMap.get(devType);
        if (imageInfo != null) {
            String dirPath = UpdateManager.instance().getDownloadPath();
            dirPath = dirPath + "/" + DEV485_SOFT_DIR;
            String path = dirPath + "/" + imageInfo.imageName;
            // 测试一下文件是否存在
            File imageFile = new File(path);
            // Returns null when the type is unknown or when its file has been removed since it was
            // indexed.
            if (imageFile.exists()) {
                return path;
            }
        }

        return null;
    }
}
