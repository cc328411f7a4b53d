package com.branoro.msmartssk.mideavoice.proxy;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.exception.RecognitionError;
import com.branoro.msmartssk.common.listener.MsmartRecognizerListener;
import com.branoro.msmartssk.mideavoice.ifly.Command;
import com.branoro.msmartssk.mideavoice.ifly.IntentDisposer;
import com.branoro.msmartssk.mideavoice.utility.FucUtil;
import com.branoro.msmartssk.mideavoice.utility.RecognitionDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries out a voice command on the appliances of the app. Each entry of the device list
 * describes one appliance: "deviceId" (String), "deviceName" (String), "deviceType" (hex text
 * such as "0xB6") and "deviceState" (its DataDeviceState). The command goes to the entries of its
 * appliance type whose name best matches the spoken text.
 */
public class XFCommandProxy {

    private final List<Map<String, Object>> mDeviceStatus;

    public XFCommandProxy(List<Map<String, Object>> deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    /**
     * Sets the state that the command asks for and sends it to each matching appliance.
     */
    public void handleCommand(Command command, MsmartRecognizerListener listener) {
        IntentDisposer disposer = FucUtil.getIntentDisposer((byte) command.getAppliance());
        List<Map<String, Object>> devices = findDevices(command, disposer, listener);
        if (devices == null) {
            return;
        }
        MSmartTransportManager transportManager = MSmartSDK.getInstance().getTransportManager();
        for (Map<String, Object> device : devices) {
            DataDeviceState state = (DataDeviceState) device.get("deviceState");
            byte[] uart = disposer.assemblyUart(state, command);
            if (uart == null) {
                onError(listener, command.getErrorCode());
                return;
            }
            if (transportManager != null) {
                transportManager.sendDataMessage((String) device.get("deviceId"), (short) 0, uart, false);
            }
            Map<String, Object> result = getResult(command, device);
            result.put("domain", RecognitionDomain.HOUSE_DEVICE_CONTROL);
            result.put("dataType", "uart");
            result.put("uartData", uart);
            if (listener != null) {
                listener.onRecognizerResult(result);
            }
        }
    }

    /**
     * Answers the command with the text of the state of each matching appliance.
     */
    public void handleQueryCommand(Command command, MsmartRecognizerListener listener) {
        IntentDisposer disposer = FucUtil.getIntentDisposer((byte) command.getAppliance());
        List<Map<String, Object>> devices = findDevices(command, disposer, listener);
        if (devices == null) {
            return;
        }
        for (Map<String, Object> device : devices) {
            Map<String, Object> result = getResult(command, device);
            result.put("domain", RecognitionDomain.HOUSE_DEVICE_QUERY);
            result.put("dataType", RecognitionDomain.DataType.DATA_TYPE_TEXT);
            result.put("stateText", disposer.getStateText(command, (DataDeviceState) device.get("deviceState")));
            if (listener != null) {
                listener.onRecognizerResult(result);
            }
        }
    }

    /**
     * The appliances the command is for, or null after reporting why there are none.
     */
    private List<Map<String, Object>> findDevices(Command command, IntentDisposer disposer, MsmartRecognizerListener listener) {
        if (disposer == null) {
            onError(listener, ExCode.COMMAND_NOT_SUPPORTED);
            return null;
        }
        String text = command.getApplianceDesc() != null ? command.getApplianceDesc() : command.getPlainText();
        List<Map<String, Object>> devices = FucUtil.matchObject(mDeviceStatus, text == null ? "" : text, (byte) command.getAppliance());
        if (devices == null || devices.isEmpty()) {
            onError(listener, ExCode.DEVICE_NOT_FOUND);
            return null;
        }
        return devices;
    }

    private Map<String, Object> getResult(Command command, Map<String, Object> device) {
        Map<String, Object> result = new HashMap<>();
        result.put("deviceId", device.get("deviceId"));
        result.put("deviceName", device.get("deviceName"));
        result.put("plainText", command.getPlainText());
        result.put("resultJson", command.getResultJson());
        result.put("recognitionTimeCost", String.valueOf(command.getTimeCost()));
        return result;
    }

    private void onError(MsmartRecognizerListener listener, int code) {
        if (listener != null) {
            listener.onError(new RecognitionError(code, ExCode.getMessage(code), null));
        }
    }
}
