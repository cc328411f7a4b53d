package com.branoro.msmartssk.common.datas.device.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStateCodecTest {

    /** The state as the app sets it, read back from the UART frame an appliance receives. */
    @Test
    public void hoodStateSurvivesTheControlFrame() {
        MideaHoodState sent = new MideaHoodState();
        sent.setWorkstatus((byte) 1);
        sent.setGear((byte) 3);
        sent.setFloodlight((byte) 0x80);

        byte[] frame = sent.assemblyUart(null);

        assertEquals((byte) 0xAA, frame[0]);
        assertEquals(frame.length - 1, frame[1] & 0xFF);
        assertEquals((byte) 0xB6, frame[2]);
        assertEquals(2, frame[9]);
        assertEquals(0, sum(frame, 1, frame.length) & 0xFF);

        MideaHoodState received = new MideaHoodState();
        received.fromBytes(Arrays.copyOfRange(frame, 10, frame.length - 1), 2);
        assertEquals(1, received.getWorkstatus());
        assertEquals(3, received.getGear());
        assertEquals((byte) 0x80, received.getFloodlight());
        assertEquals(0, received.compare(sent));
    }

    @Test
    public void compareTellsSameChangedAndOtherStates() {
        MideaHeaterState a = new MideaHeaterState();
        MideaHeaterState b = new MideaHeaterState();
        assertEquals(0, a.compare(b));
        b.setTemperature((byte) 25);
        assertEquals(1, a.compare(b));
        assertEquals(2, a.compare(new MideaHoodState()));
        assertEquals(2, a.compare(null));
    }

    @Test
    public void shortBodyLeavesStateAsItWas() {
        MideaRefrigeratorState state = new MideaRefrigeratorState();
        state.setStorageMode((byte) 0x20);
        state.fromBytes(new byte[]{2, 1}, 2);
        assertEquals(0x20, state.getStorageMode());
    }

    @Test
    public void readAsksForTheWholeStateAndNumbersSetFields() {
        MideaAirConditionerState state = new MideaAirConditionerState();

        byte[] query = state.assemblyUart(Collections.singletonList(arg("power", "read")));
        assertEquals(3, query[9]);
        assertArrayEquals(state.getQueryMessage(), Arrays.copyOfRange(query, 10, query.length - 1));

        List<Map<String, Object>> args = Arrays.asList(arg("temperature", "26"), arg("mode", "0x40"), arg("power", "POWER_ON"));
        byte[] control = state.assemblyUart(args);
        assertEquals(2, control[9]);
        assertEquals(26, state.getTemperature());
        assertEquals(0x40, state.getMode());
        assertEquals(0, state.getPower());
    }

    @Test
    public void dishWasherReadsItsReport() {
        byte[] body = new byte[27];
        body[1] = 3;
        body[2] = MideaDishWasherState.PROGRAM_ECO_WASH;
        body[5] = 0x18;
        body[6] = 42;
        body[7] = 2;
        body[8] = 30;

        MideaDishWasherState state = new MideaDishWasherState();
        state.fromBytes(body, 4);
        assertEquals(1, state.getPower());
        assertEquals(MideaDishWasherState.PROGRAM_ECO_WASH, state.getProgram());
        assertEquals(1, state.getLock());
        assertEquals(1, state.getWorkStatus());
        assertEquals(MideaDishWasherState.RUNNING_STATE_RUNNING, state.getRunningState());
        assertEquals(42, state.getLeftMinutes());
        assertEquals(2, state.getAppointHour());
        assertEquals(30, state.getAppointMin());

        state.fromBytes(new byte[26], 4);
        assertEquals(1, state.getPower());
    }

    @Test
    public void dishWasherTakesOnePropertyPerCommand() throws Exception {
        MideaDishWasherState state = new MideaDishWasherState();
        assertNull(state.getBytes());

        state.setPower((byte) 1);
        try {
            state.setProgram((byte) 2);
            fail("a second property before getBytes must be refused");
        } catch (Exception expected) {
        }
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0}, state.getBytes());

        state.setProgram((byte) 2);
        assertArrayEquals(new byte[]{2, 2, 0, 0, 0}, state.getBytes());
    }

    private static Map<String, Object> arg(String name, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("value", value);
        return map;
    }

    private static int sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i];
        }
        return sum;
    }
}
