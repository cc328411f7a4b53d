/*
 * Describes one firmware update job for sensor type 6, downloaded as "<version>.zip" into the
 * sensor_soft subdirectory. isVersionNew checks the remote version against the stored sensor
 * version and md5, and starts or ends the download through UpdateManager. After a download,
 * handDownloadSuccess records the new version and md5. It then uses the static addUpdateSensor to
 * queue a sync task for each SENSOR_DEV_MULTI device for which isAskSensor is false.
 * addUpdateSensor can also be called on its own to queue a single device.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.SyncTaskService;
import LogicLayer.services.UpdateSensorSyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;

public class SensorUpdate extends IUpdate
{
    public static final String SENSOR_SOFT_DIR = "sensor_soft";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int softType = 6;
    private int msgid = -1;
    private boolean isnew = false;

    private FilenameFilter filter;

    SensorUpdate( String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew )
    {
        md5 = strMd5Check;
        version = strVersion;
        url = strUrl;
        // Version "3.0.4" maps to the local file "3.0.4.zip".
        fileName = version + ".zip";
        localDir = UpdateManager.instance().getDownloadPath();
        localDir = localDir + "/" + SENSOR_SOFT_DIR;
        filter = new FilenameFilter()
        {
            @Override
            public boolean accept( File file, String fileName )
            {
                return fileName.toLowerCase().endsWith( ".zip" );
            }
        };

        // A positive message id is persisted to the settings; zero or a negative value falls back
        // to the stored sensor id.
        if( msg > 0 )
        {
            msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setSensorMsgID( msgid );
        }
        else
        {
            msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorMsgID();
        }
        isnew = isNew;
    }

    @Override
    public int getSoftType()
    {
        return softType;
    }

    @Override
    public String getSoftLocalDir()
    {
        return localDir;
    }

    @Override
    public String getSoftFileName()
    {
        return fileName;
    }

    @Override
    public String getSoftUrl()
    {
        return url;
    }

    @Override
    public String getSoftMD5()
    {
        return md5;
    }

    @Override
    public String getSoftVersion()
    {
        return version;
    }

    @Override
    public FilenameFilter getFilter()
    {
        return filter;
    }

    /**
     * If the remote version is not newer, the job is marked ended and the method returns false. A
     * newer version starts a download unless isnew is set and the stored sensor md5 already equals
     * this md5; in that case the method returns false without notifying the manager.
     */
    @Override
    public boolean isVersionNew()
    {
        boolean isDown = false;
        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorVersion();
        VersionInfo verInfo = new VersionInfo( curVersion );
        boolean bnew = verInfo.isNewVersion( version );
        if( !bnew )
        {
            Logger.d( "|UPDATE| ", " 传感器版本本地较新 本地：" + curVersion + " 远程："
                    + version );
            UpdateManager.instance().setDownloadEnd( softType, url, md5, version );
        }
        else if( !isnew || !md5.equals( SystemSetting.getInstance().getCtrlDeviceInfo().getSensorVersionMd5() ) )
        {
            UpdateManager.instance().setDownloadBegin(softType, url, md5,
                    version );
            isDown = true;
        }

        return isDown;
    }

    @Override
    public void handDownloadSuccess( final String softPath )
    {
        // The version fields are stored before tasks are queued, so the queued tasks see the new
        // version.
        UpdateManager.instance().setDownloadEnd(softType, url, md5, version);
        SystemSetting.getInstance().getCtrlDeviceInfo().setSensorVersionMd5( md5 );
        SystemSetting.getInstance().getCtrlDeviceInfo().setSensorVersion( version );
        Map<Short, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance( ).getCtrlDeviceInfo().getSensorDevInfoMap();
        for( Map.Entry<Short, SensorDevInfo> entry : sensorDevInfos.entrySet( ) )
        {
            SensorDevInfo info = entry.getValue( );
            // Devices for which isAskSensor is true are excluded, even when their type matches.
            if( info.getSensorType( ) == SensorTypeDef.SENSOR_DEV_MULTI && !info.isAskSensor( ) )
                addUpdateSensor( info.getSN( ), info.getBindCtrlNodeID( ) );
        }
    }

    /**
     * Callers pass the device's SN and the node it is bound to, as handDownloadSuccess does. Each
     * call adds a new task with no duplicate check.
     */
    public static void addUpdateSensor( String sensorMac, int bindNodeID )
    {
        UpdateSensorSyncTask task = new UpdateSensorSyncTask( sensorMac,
                bindNodeID );
        SyncTaskService.instance().addSyncTask( task );
    }
}
