/*
 * Saves diagnostic logs to removable storage on a background thread. start() claims the isRunning
 * flag, picks a writable USB or SD volume and queues a LogcatTask on the shared thread pool. The
 * task copies the controller's log folder named in logback.xml, then writes the output of each
 * shell command in loginfo to its own timestamped file. Each command result is reported to the
 * optional callback, and the flag is cleared at the end. setContext must be called before start(),
 * because volume lookup and asset reading both go through the context.
 */
package LogicLayer.log;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.storage.StorageManager;
import android.util.Xml;

import com.android.turingcatlogic.util.FileOperatorUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LogcatService {

    private Context context;
    private ILogcatRestorCallback callback = null;
    /**
     * Substrings matched against mounted volume paths; the entry at index 1 is preferred by
     * getExternalStoragePath when several volumes qualify.
     */
    private final String exterStorage[] = {"sdcard1", "usbdisk"};
    public static final String BASE_PATH = "/turingcat/logcat/";
    public static final String LOGVCAT_NAME = "logcat-";
    public static final String LOGDEBUG_NAME = "logdebug-";
    public static final int ERR_LOG_SUCCESS = 0;
    public static final int ERR_LOG_ALREADY_RUNNING = -1;
    public static final int ERR_LOG_NO_EXTENAL_DEVICE = -2;
    /**
     * Each row pairs a shell command with the file name prefix for its output, and LogcatTask runs
     * the rows in this order.
     */
    private final String loginfo[][] = {{"logcat -v time -d", LOGVCAT_NAME},
                                        {"bugreport", LOGDEBUG_NAME}};
    /**
     * start() refuses to queue work while this is true. LogcatTask sets it back to false when its
     * run ends.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Created eagerly at class load, and the constructor is private, so getInstance() is the only
     * way to get it.
     */
    private static LogcatService logcatService = new LogcatService();

    private LogcatService() {}

    public static LogcatService getInstance() {
        return logcatService;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ILogcatRestorCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns ERR_LOG_ALREADY_RUNNING if a task still holds the flag. If no volume qualifies it
     * releases the flag and returns ERR_LOG_NO_EXTENAL_DEVICE, so a later call can retry. On
     * success it returns at once; the work and the flag release happen in LogcatTask.
     */
    public int start() {
        if (!isRunning.compareAndSet(false, true)) {
            return ERR_LOG_ALREADY_RUNNING;
        }
        String storagePath = getExternalStoragePath();
        if (storagePath == null) {
            isRunning.set(false);
            return ERR_LOG_NO_EXTENAL_DEVICE;
        }
        ThreadPoolManager.getInstance().addTask(new LogcatTask(storagePath));
        return ERR_LOG_SUCCESS;
    }

    /**
     * Close failures are only printed, so cleanup never throws to the caller.
     */
    private void closeRes(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行一个shell命令，并将其输出写入日志文件
     * @param exeCmd 要执行的命令
     * @param logPath 日志文件路径
     * @return 命令输出是否完整读取
     */
    private boolean echoLog2File(String exeCmd, String logPath) {
        // Stays false unless the command's output is read through to end of stream; a failed exec,
        // read or write leaves it false.
        boolean isSuccess = false;
        File logFile = checkExist(logPath);
        if (null == logFile) {
            return isSuccess;
        }

        FileOutputStream outputStream;
        try {
            // Opens without append, so an existing file at this path is truncated even if the
            // command later fails.
            outputStream = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return isSuccess;
        }

        Process process = null;
        try {
            // If exec throws, process stays null, the loop is skipped, and the method returns
            // false with an empty file left behind.
            process = Runtime.getRuntime().exec(exeCmd); // 执行命令
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != process) {
            InputStream is = process.getInputStream();
            byte []buf = new byte[1024];
            try {
                while (true) {
                    int len = is.read(buf);
                    if (-1 == len) {
                        // End of stream (-1) is the only way to mark success. Data is copied in
                        // 1024-byte chunks, each flushed before the next read.
                        isSuccess = true;
                        break;
                    }
                    try {
                        outputStream.write(buf, 0, len);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeRes(outputStream);
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeRes(is);
            }
        }
        closeRes(outputStream);
        return isSuccess;
    }

    /**
     * Asks StorageManager for all volume paths and keeps those that contain an exterStorage
     * substring and are readable and writable. For example, with writable /storage/sdcard1 and
     * /storage/usbdisk both mounted, it returns /storage/usbdisk. With only the SD card it returns
     * that path, and with neither it returns null.
     */
    public String getExternalStoragePath() {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] result = null;
        List<String> extStoragePaths = new ArrayList<>();
        try {
            // getVolumePaths is looked up by reflection; any lookup or invoke error is only
            // printed.
            Method method = StorageManager.class.getMethod("getVolumePaths");
            method.setAccessible(true);
            result = (String[]) method.invoke(storageManager);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < result.length; i++) {
            for (String checkPath : exterStorage) {
                if (result[i].contains(checkPath)) {
                    File f = new File(result[i]);
                    if (f.canRead() && f.canWrite()) {
                        extStoragePaths.add(result[i]);
                    }
                }
            }
        }
        if (!extStoragePaths.isEmpty()) {
            // 优先使用U盘
            for (String path : extStoragePaths) {
                if (path.contains(exterStorage[1])) {
                    return path;
                }
            }
            return extStoragePaths.get(0);
        }
        return null;
    }

    /**
     * Creates missing parent directories and an empty file so a stream can be opened on the path.
     * It returns null only when an IOException occurs. An existing directory is returned
     * unchanged, and opening a stream on it then fails in echoLog2File.
     */
    private File checkExist(String filepath) {
        File file;
        try {
            file = new File(filepath);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    file.createNewFile();
                }
            } else {
                File dir = new File(file.getParent());
                dir.mkdirs();
                if (!file.isDirectory()) {
                    file.createNewFile();
                }
            }
        } catch (IOException ex) {
            file = null;
        }
        return file;
    }

    /**
     * 根据logback.xml中第一个property的LOG_DIR配置拷贝控制器日志
     * @param logPath 存储日志路径
     */
    public void copyTuringcatLog(String logPath) {
        AssetManager assetManager = context.getAssets();
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream is = null;
        try {
            is = assetManager.open("logback.xml");
            pullParser.setInput(is, "utf-8");
            int eventType = pullParser.getEventType();
            // Walks parse events until the first element named property. Only that element is
            // checked, because the break below ends the loop whether or not it is LOG_DIR.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = pullParser.getName();
                if ("property".equals(name)) {
                    if (pullParser.getAttributeValue("", "name").equals("LOG_DIR")) {
                        String logDirPath = pullParser.getAttributeValue("", "value");
                        if (StringUtils.isNotBlank(logDirPath)) {
                            File file = new File(logDirPath);
                            if (file.canRead()) {
                                FileOperatorUtil.copyFolder(logDirPath, logPath);
                            }
                        }
                    }
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            closeRes(is);
        }
    }

    /**
     * One log dump run. It always clears isRunning when it finishes, even if an exception escapes,
     * so start() can be used again.
     */
    public class LogcatTask implements  Runnable {

        String storagePath = null;

        public LogcatTask(String storagePath) {
            this.storagePath = storagePath;
        }

        @Override
        public void run() {
            try {
                if (storagePath != null) {
                    // The target folder is the volume root plus BASE_PATH plus the controller
                    // serial number, ending in a slash. Both copyTuringcatLog and the command
                    // dumps write there.
                    String path = BASE_PATH + SystemSetting.getInstance().
                            getCtrlDeviceInfo().getDeviceSeriaNum() + "/";
                    String logPath = storagePath + path;

                    copyTuringcatLog(logPath);
                    //在日志文件名后增加日期和时间,区分每次存储的日志
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The callback fires once per command, so a run gives two reports, each on the
                    // pool thread. onSuccess gets the full file path.
                    for (String[] aLogInfo : loginfo) {
                        String fileName = logPath + aLogInfo[1] + sdf.format(new Date()) + ".log";
                        boolean isSuccess = echoLog2File(aLogInfo[0], fileName);
                        if (callback != null) {
                            if (isSuccess) {
                                callback.onSuccess(fileName);
                            } else {
                                callback.onFailed();
                            }
                        }
                    }
                }
            } finally {
                isRunning.set(false);
            }
        }
    }

    public interface ILogcatRestorCallback {
        void onSuccess(String filePath);
        void onFailed();
    }
}
