package LogicLayer.DataReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.EventRptMsg;
import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.Util.BytesUtil;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.TuringCatContent;
import com.android.turingcatlogic.database.TuringCatProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A temperature and humidity reading from a known sensor goes out as one data report datagram to
 * the report server (server id 1, here a socket on loopback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DataReportDatagramTest {

    @Test
    public void temperatureAndHumidityAreReported() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        SystemSetting ss = SystemSetting.getInstance();
        CtrlDeviceInfo ctrl = new CtrlDeviceInfo(App.context);
        ctrl.setDeviceID(9);
        ss.setCtrlDeviceInfo(ctrl);
        ss.setDeviceType(0);
        byte[] mac = {0x00, 0x12, 0x4B, 0x00, 0x01, 0x02};
        SensorDevInfo sensor = new SensorDevInfo();
        sensor.setMacAddress(mac);
        sensor.setDeviceID((short) 21);
        sensor.setRoomType((short) 2);
        sensor.setRoomID((short) 3);
        sensor.setWallID((short) 1);
        ctrl.addSensorDevInfo(sensor);

        // the address list keeps ports in a short, so the report server's port stays below 32768
        DatagramSocket cloud = null;
        for (int port = 17590; cloud == null; port++) {
            try {
                cloud = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.SocketException e) {
                // in use, try the next one
            }
        }
        cloud.setSoTimeout(5000);
        List<AddrInfo> rptAddr = new ArrayList<>();
        rptAddr.add(new AddrInfo(ConstDef.SERVER_CLOUD_RPT, "127.0.0.1", (short) cloud.getLocalPort(),
                ConstDef.CONNTYPE_UDP));
        CommunicationService.getInstance().setRemoteAddr(ConstDef.SERVER_CLOUD_RPT, rptAddr);
        CommunicationService.getInstance().start();
        // the report link is opened by the connect thread; readings sent before it is up are dropped
        Thread.sleep(1000);

        DataReporter reporter = new DataReporter();
        reporter.Start();
        byte[] reading = new byte[8];
        System.arraycopy(BytesUtil.getBytes(2456), 0, reading, 0, 4);
        System.arraycopy(BytesUtil.getBytes(5510), 0, reading, 4, 4);
        Vector<DevMsgInfo> infos = new Vector<>();
        infos.add(new DevMsgInfo((byte) 7, reading, (short) 8));
        reporter.handleReportMsg(0, new EventRptMsg(mac, infos));

        byte[] buf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        cloud.receive(packet);
        reporter.Stop();
        CommunicationService.getInstance().stop();
        cloud.close();

        // head (5) | controller id (4) | count (1) | 26-byte messages: type, time, device, room, value
        assertEquals(5 + 4 + 1 + 2 * 26, packet.getLength());
        assertEquals(9, BytesUtil.getInt(buf, 5));
        assertEquals(2, buf[9]);
        assertEquals(4, BytesUtil.getShort(buf, 10));
        assertEquals(21, BytesUtil.getShort(buf, 10 + 8));
        assertEquals(3, BytesUtil.getShort(buf, 10 + 12));
        assertEquals(2456, BytesUtil.getInt(buf, 10 + 16));
        assertEquals(6, BytesUtil.getShort(buf, 36));
        assertEquals(5510, BytesUtil.getInt(buf, 36 + 16));
    }

    /** The sum and average are those of the last eight values fed. */
    @Test
    public void averageIsOfTheLastEightValues() {
        RptDataInfo info = new RptDataInfo();
        info.initDataCache(10);
        info.feedData(20);
        info.feedData(30);
        assertEquals(110, info.sumData);
        assertEquals(13, info.averageData);
    }

    /** A light panel's group report (group 1 on, brightness 100, profile 2) from a panel with no device info is refused. */
    @Test
    public void aGroupReportWithoutDeviceInfoIsRefused() {
        byte[] report = {LightController.CMD_LIGHT_CONTROLLER_GROUP, 1, 1, 1, 0, 0, 0, (byte) 200, 2};
        assertFalse(new LightController().handle(0, null, new byte[6],
                new DevMsgInfo((byte) SensorTypeDef.SENSOR_LIGHT_CONTROLLER, report, (short) report.length)));
    }
}
