/*
 * Drives the home LED by keeping a stack of LedState values whose top is the state shown, plus
 * static helpers that forward LED commands to sensors. startState pushes a state only when it is
 * not already on top and not of lower priority than the top, and it can schedule a stop after five
 * minutes on a main-thread handler. stopState removes a state and falls back to the default state
 * when the stack empties. Both go through setCurrentState, which calls stop() and start() only for
 * the three device types checked at construction.
 */
package LogicLayer.LedCtrl;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TimerTask;

/**
 * Logic Layer Led Controller
 */
public class LedController {

    /**
     * 300 * 1000 ms is five minutes before an auto-stopped state is removed.
     */
    private static final int AUTO_STOP_TIME_IN_MILLISECONDS = 300 * 1000;

    public static final int LED_OFF = 0;
    public static final int LED_ON = 1;
    public static final int LED_NFC = 2;

    /**
     * Format string taking a PWM LED index; LedColor.apply fills it in to reach each channel's
     * sysfs brightness file.
     */
    public static final String LED_PWM_PATH = "/sys/devices/platform/leds_pwm/leds/pwmled%d/brightness";

    private static LedController singletonInstance;

    /**
     * get LED instance
     */
    public static LedController getInstance() {
        // Built lazily on the first call with the device type read from SystemSetting; later calls
        // return the same instance.
        if (singletonInstance == null) {
            singletonInstance = new LedController(SystemSetting.getInstance().getDeviceType());
        }
        return singletonInstance;
    }

    /**
     * 设置所有绑定控制设备的传感器报警灯状态
     */
    public static void setSensorLedStatus(int ledID, int status) {
        // A room ID of -1 falls into the roomID <= 0 branch, so matching sensors in every room get
        // the command.
        setSensorLedStatus(-1, ledID, status);
    }

    /**
     * 设置生效房间内绑定控制设备的传感器报警灯状态
     */
    public static void setSensorLedStatus(int roomID, int ledID, int status) {
        // Each multi-sensor whose room matches, or every such sensor when roomID is zero or
        // negative, gets one command through its bound control node and MAC address; other sensor
        // types are skipped.
        Map<Short, SensorDevInfo> sensorDevInfoMap = SystemSetting.getInstance().getCtrlDeviceInfo()
                .getSensorDevInfoMap();
        for (Map.Entry<Short, SensorDevInfo> entry : sensorDevInfoMap.entrySet()) {
            SensorDevInfo devInfo = entry.getValue();
            // 传感器类型为2201，且未指定房间或与传入房间相同时才设置
            if (devInfo.getSensorType() == SensorTypeDef.SENSOR_DEV_MULTI
                    && (devInfo.getRoomID() == roomID || roomID <= 0)) {
                // 请求设置生效范围内传感器的灯状态
                CmdInterface.instance().setSensorLedStatus(devInfo.getBindCtrlNodeID(), devInfo.getMacAddress(),
                        ledID, status);
            }
        }
    }

    private LedState currentState;
    private LedState defaultLedState;
    /**
     * True only for DEVICE_CTRL, DEVICE_CTRLNODE and DEVICE_CTRL_RETAIL; otherwise states are
     * still tracked, but start() and stop() are never called.
     */
    private boolean isEffected;

    // handler to operate ui thread
    final Handler handler;

    /**
     * Pending auto-stop tasks keyed by state code, kept so that a restart or a stop can cancel the
     * posted callback.
     */
    private HashMap<Integer, TimerTask> autoStopTasksMap;
    /**
     * Each state appears at most once, because startState removes an earlier copy before pushing.
     */
    private Stack<LedState> stateStack;

    private LedController(int deviceType) {
        isEffected = (deviceType == LogicDef.DEVICE_CTRL)
                || (deviceType == LogicDef.DEVICE_CTRLNODE)
                || (deviceType == LogicDef.DEVICE_CTRL_RETAIL);
        // DEVICE_CTRL starts dark; other types start with NORMAL, which is solid blue.
        defaultLedState = deviceType == LogicDef.DEVICE_CTRL ? LedState.DISABLED : LedState.NORMAL;

        handler = new Handler(Looper.getMainLooper());

        autoStopTasksMap = new HashMap<Integer, TimerTask>();
        stateStack = new Stack<LedState>();
        startState(defaultLedState);
    }

    public void startState(LedState state, boolean autoStop) {
        if (shouldStartState(state)) {
            // Moving an existing entry to the top keeps the stack free of duplicates, so one later
            // stopState removes it completely.
            int lastIndex = stateStack.lastIndexOf(state);
            if (lastIndex >= 0) {
                stateStack.remove(lastIndex);
            }
            stateStack.push(state);
            setCurrentState(stateStack.lastElement());
            // Any earlier timer for this state is cancelled first. Restarting with autoStop resets
            // the five-minute countdown, and restarting without it drops the countdown.
            if (autoStopTasksMap.containsKey(state.getCode())) {
                handler.removeCallbacks(autoStopTasksMap.get(state.getCode()));
                autoStopTasksMap.remove(state.getCode());
            }
            if (autoStop) {
                startAutoStopTask(state.getCode());
            }
        }
    }

    private TimerTask getStopTask(final int stateCode) {
        return new TimerTask() {

            @Override
            public void run() {
                LedState ledState = LedState.instanceByCode(stateCode);
                if (ledState != null) {
                    LedController.this.stopState(ledState);
                }
            }
        };
    }

    private void startAutoStopTask(int stateCode) {
        if (!autoStopTasksMap.containsKey(stateCode)) {
            autoStopTasksMap.put(stateCode, getStopTask(stateCode));
        }
        TimerTask task = autoStopTasksMap.get(stateCode);
        // TimerTask is a Runnable, so the handler runs it once on the main looper, where it calls
        // stopState.
        handler.postDelayed(task, AUTO_STOP_TIME_IN_MILLISECONDS);
    }

    /**
     * start led state
     *
     * @param state: LedState definition
     */
    public void startState(LedState state) {
        startState(state, false);
    }

    /**
     * A request of equal priority to the top is accepted, so MESSAGE can cover DISCONNECTED. A
     * lower one is refused outright and is not queued under the top, so it will not show once the
     * top stops.
     */
    private boolean shouldStartState(LedState state) {
        boolean flag = true;
        if (state == null) {
            flag = false;
        } else if (stateStack.size() == 0) {
            flag = true;
        } else {
            LedState lastState = stateStack.lastElement();
            // already the lastState
            if (state == lastState) {
                flag = false;
            } else if (state.isLowerPriority(lastState)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * stop led state
     *
     * @param state: LedState definition
     */
    public void stopState(LedState state) {
        int lastIndex = stateStack.lastIndexOf(state);
        if (lastIndex >= 0) {
            stateStack.remove(lastIndex);
        }
        // The stack is never left empty: the default state is pushed back, so stopping NORMAL on a
        // non-CTRL device starts NORMAL again.
        if (stateStack.size() == 0) {
            stateStack.push(defaultLedState);
        }
        // This runs even when the removed state was not on top, and in that case the top state is
        // stopped and started again.
        setCurrentState(stateStack.lastElement());
        if (autoStopTasksMap.containsKey(state.getCode())) {
            handler.removeCallbacks(autoStopTasksMap.get(state.getCode()));
            autoStopTasksMap.remove(state.getCode());
        }
    }

    private void setCurrentState(LedState state) {
        if (currentState != null) {
            if (isEffected) {
                currentState.stop();
                try {
                    // A 300 ms pause between turning the old state off and starting the new one.
                    // It blocks the calling thread, which is the main thread for auto-stop tasks.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        currentState = state;
        if (currentState != null) {
            if (isEffected) {
                currentState.start();
            }
        }
    }

    public LedState getCurrentState() {
        return currentState;
    }
}
