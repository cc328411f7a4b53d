package com.branoro.msmartssk.mideavoice.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.datas.device.state.MideaAirPurifierState;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;
import com.branoro.msmartssk.common.datas.device.state.MideaRiceCookerState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.exception.RecognitionError;
import com.branoro.msmartssk.common.listener.MsmartRecognizerListener;
import com.branoro.msmartssk.mideavoice.ifly.Command;
import com.branoro.msmartssk.mideavoice.recognition.IFlyIATService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class XFCommandProxyTest {

    private final MideaHoodState hood = new MideaHoodState();
    private final Results results = new Results();

    @Test
    public void spokenCommandSwitchesTheHoodOn() {
        new XFCommandProxy(hoodList()).handleCommand(command(1001, 0), results);

        assertTrue(results.errors.isEmpty());
        assertEquals(1, results.results.size());
        Map<String, Object> result = results.results.get(0);
        assertEquals("171", result.get("deviceId"));
        byte[] uart = (byte[]) result.get("uartData");
        assertEquals((byte) 0xB6, uart[2]);
        assertEquals(2, uart[9]);
        assertEquals(1, hood.getWorkstatus());
        assertEquals(1, uart[11]);
    }

    @Test
    public void commandsThatCannotBeCarriedOutAreRefused() {
        // the hood is off: only switching it on is allowed
        new XFCommandProxy(hoodList()).handleCommand(command(1001, 2028), results);
        // no appliance of that type
        new XFCommandProxy(new ArrayList<Map<String, Object>>()).handleCommand(command(1001, 0), results);
        // an appliance type without voice control
        Command unknown = command(1001, 0);
        unknown.setAppliance(0x01);
        new XFCommandProxy(hoodList()).handleCommand(unknown, results);

        assertTrue(results.results.isEmpty());
        assertEquals(3, results.errors.size());
        assertEquals(21003, results.errors.get(0).getErrorCode());
        assertEquals(ExCode.DEVICE_NOT_FOUND, results.errors.get(1).getErrorCode());
        assertEquals(ExCode.COMMAND_NOT_SUPPORTED, results.errors.get(2).getErrorCode());
    }

    @Test
    public void appliancesWhoseStateHasNotComeAreRefused() {
        new XFCommandProxy(list("0xB6", null)).handleCommand(command(1001, 0), results);
        Command purifierOn = command(1001, 0);
        purifierOn.setAppliance(0xFC);
        new XFCommandProxy(list("0xFC", null)).handleCommand(purifierOn, results);

        assertTrue(results.results.isEmpty());
        assertEquals(2, results.errors.size());
        assertEquals(ExCode.COMMAND_NOT_SUPPORTED, results.errors.get(0).getErrorCode());
        assertEquals(ExCode.COMMAND_NOT_SUPPORTED, results.errors.get(1).getErrorCode());
    }

    @Test
    public void spokenTextFromTheEngineSwitchesTheHoodOn() {
        hear("打开油烟机");

        assertTrue(results.errors.isEmpty());
        assertEquals("house.device.control", results.results.get(0).get("domain"));
        assertEquals("171", results.results.get(0).get("deviceId"));
        assertEquals(1, hood.getWorkstatus());
    }

    @Test
    public void textTheDictionaryDoesNotKnowIsAnsweredAsTalk() {
        hear("今天天气怎么样");

        assertTrue(results.errors.isEmpty());
        assertEquals("common", results.results.get(0).get("domain"));
        assertEquals(-1, results.results.get(0).get("word"));
        assertEquals(0, hood.getWorkstatus());
    }

    @Test
    public void purifierAndRiceCookerAreSwitchedByVoice() {
        MideaAirPurifierState purifier = new MideaAirPurifierState();
        MideaRiceCookerState cooker = new MideaRiceCookerState();
        Command on = command(1001, 0);
        on.setAppliance(0xFC);
        new XFCommandProxy(list("0xFC", purifier)).handleCommand(on, results);
        Command off = command(1002, 0);
        off.setAppliance(0xEA);
        cooker.setWorkStatus((byte) 1);
        new XFCommandProxy(list("0xEA", cooker)).handleCommand(off, results);

        assertTrue(results.errors.isEmpty());
        assertEquals(1, purifier.getPower());
        assertEquals(0, cooker.getWorkStatus());
        assertEquals(2, results.results.size());
    }

    /** The speech engine hears the text (iflytek.text); the recogniser acts on it for the hood. */
    private void hear(String text) {
        System.setProperty("iflytek.text", text);
        IFlyIATService speech = IFlyIATService.getInstance();
        speech.setSpeechRecognizerListener(results);
        speech.createRecognizer(RuntimeEnvironment.getApplication());
        speech.startSpeechRecognizer(hoodList());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Map<String, Object>> list(String type, DataDeviceState state) {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceId", "172");
        device.put("deviceName", "appliance");
        device.put("deviceType", type);
        device.put("deviceState", state);
        return new ArrayList<>(Collections.singletonList(device));
    }

    private List<Map<String, Object>> hoodList() {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceId", "171");
        device.put("deviceName", "厨房油烟机");
        device.put("deviceType", "0xB6");
        device.put("deviceState", hood);
        return new ArrayList<>(Collections.singletonList(device));
    }

    private static Command command(int operator, int operand) {
        Command command = new Command();
        command.setAppliance(0xB6);
        command.setOperator(operator);
        command.setOperand(operand);
        command.setPlainText("打开厨房油烟机");
        command.setDomain("house.device.control");
        command.setErrorCode(ExCode.SUCCESS);
        return command;
    }

    private static class Results implements MsmartRecognizerListener {
        final List<Map<String, Object>> results = new ArrayList<>();
        final List<RecognitionError> errors = new ArrayList<>();

        @Override
        public void onError(RecognitionError error) {
            errors.add(error);
        }

        @Override
        public void onRmsChanged(int rms) {
        }

        @Override
        public void onRecognizerResult(Map<String, Object> result) {
            results.add(result);
        }
    }
}
