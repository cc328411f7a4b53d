/*
 * Describes one firmware update job for panel-type sensors, which the update manager drives
 * through the IUpdate contract. The constructor sets the download target under the manager's
 * download path and records or restores a message id in the shared control-device settings.
 * isVersionNew compares the remote version with the stored panel version and reports either a
 * download begin or a download end to UpdateManager. handDownloadSuccess saves the new version and
 * md5 in the settings, then queues one sync task per panel device. addUpdatePanel is a separate
 * static pass that queues tasks for panels whose reported version lags the stored one.
 */
package LogicLayer.UpdateManager;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.SyncTaskService;
import LogicLayer.services.UpdateSensorSyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;

public class SensorPanelUpdate extends IUpdate
{
    public static final String SENSOR_SOFT_DIR = "sensor_panel_soft";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int softType = 13;
    private int msgid = -1;
    private boolean isnew = false;
    private FilenameFilter filter;

    SensorPanelUpdate( String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew )
    {
        md5 = strMd5Check;
        version = strVersion;
        url = strUrl;
        // The local name comes from the version, not the URL: version "2.1.0" is saved as
        // "2.1.0.zip".
        fileName = version + ".zip";
        localDir = UpdateManager.instance().getDownloadPath();
        localDir = localDir + "/" + SENSOR_SOFT_DIR;
        // Accepts any name ending in ".zip" regardless of case, so "FW.ZIP" also matches.
        filter = new FilenameFilter()
        {
            @Override
            public boolean accept( File file, String fileName )
            {
                return fileName.toLowerCase( ).endsWith( ".zip" );
            }
        };

        // A positive id replaces the one stored in the settings; zero or a negative value reuses
        // the id saved earlier.
        if ( msg > 0 )
        {
            msgid = msg;
            SystemSetting.getInstance( ).getCtrlDeviceInfo( ).setSensorPanelMsgID(msgid);
        }
        else
        {
            msgid = SystemSetting.getInstance( ).getCtrlDeviceInfo( ).getSensorPanelMsgID();
        }
        isnew = isNew;
    }

    @Override
    public int getSoftType()
    {
        return softType;
    }

    @Override
    public String getSoftLocalDir( )
    {
        return localDir;
    }

    @Override
    public String getSoftFileName( )
    {
        return fileName;
    }

    @Override
    public String getSoftUrl( )
    {
        return url;
    }

    @Override
    public String getSoftMD5( )
    {
        return md5;
    }

    @Override
    public String getSoftVersion( )
    {
        return version;
    }

    @Override
    public FilenameFilter getFilter( )
    {
        return filter;
    }

    @Override
    public boolean isVersionNew( )
    {
        // Three outcomes. If the remote version is not newer, the job is marked ended and the
        // method returns false. If it is newer and either isnew is false or the stored md5
        // differs, a download begins and it returns true. If it is newer, isnew is true and the
        // md5 matches the stored one, nothing is reported and it returns false.
        boolean isDown = false;
        String curVersion = SystemSetting.getInstance( ).getCtrlDeviceInfo( ).getSensorPanelVersion( );
        VersionInfo verInfo = new VersionInfo( curVersion );
        boolean bnew = verInfo.isNewVersion( version );
        if ( !bnew )
        {
            Logger.d( "|UPDATE| ", " 面板版本本地较新 本地：" + curVersion
                    + " 远程：" + version );
            UpdateManager.instance( ).setDownloadEnd( softType, url, md5,
                    version );
        }
        else if ( !isnew || !md5.equals( SystemSetting.getInstance()
                .getCtrlDeviceInfo().getSensorPanelVersionMd5() ) )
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
        // Settings are updated before tasks are queued, so each task runs with the new version and
        // md5 already stored.
        UpdateManager.instance( ).setDownloadEnd( softType, url, md5, version );
        SystemSetting.getInstance( ).getCtrlDeviceInfo( ).setSensorPanelVersionMd5( md5 );
        SystemSetting.getInstance( ).getCtrlDeviceInfo( ).setSensorPanelVersion( version );
        Map<String, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance( ).getCtrlDeviceInfo( ).getRealPannelDevInfos(true);
        for( Map.Entry<String, SensorDevInfo> entry : sensorDevInfos.entrySet( ) )
        {
            SensorDevInfo info = entry.getValue( );
            // Only entries that PanelController counts as panels get a task; other devices in the
            // map are skipped.
            if( PanelController.isPanelDevice( info.getSensorType( ) ) )
            {
                UpdateSensorSyncTask task = new UpdateSensorSyncTask( info.getSN( ), info.getBindCtrlNodeID( ) );
                SyncTaskService.instance( ).addSyncTask( task );
            }
        }
    }

    public static void addUpdatePanel( )
    {
        String Version = SystemSetting.getInstance( ).getCtrlDeviceInfo( ).getSensorPanelVersion( );
        VersionInfo currentVerson = new VersionInfo( Version );
        Map<String, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance( ).getCtrlDeviceInfo( ).getRealPannelDevInfos(true);
        for( Map.Entry<String, SensorDevInfo> entry : sensorDevInfos.entrySet( ) )
        {
            SensorDevInfo info = entry.getValue( );
            // A task is queued only when three conditions hold: the device is a panel, the stored
            // version's VersionInfo does not judge the panel's own version newer, and no sync task
            // is already registered for its MAC under code 65. The last check keeps repeated calls
            // from queuing duplicates.
            if( PanelController.isPanelDevice( info.getSensorType( ) ) && !currentVerson.isNewVersion( info.getSoftVersion( ) ) && null == SyncTaskService.instance( ).getSyncTaskByMac(info.getMacAddress( ),65))
            {
                Logger.d( "|UPDATE| ", " 面板" + BytesUtil.macByte2String(info.getMacAddress( )) + "版本:" + info.getSoftVersion( ) + "低于当前版本:" + Version );
                UpdateSensorSyncTask task = new UpdateSensorSyncTask(info.getSN( ), info.getBindCtrlNodeID( ));
                SyncTaskService.instance( ).addSyncTask( task );
            }
        }
    }

}
