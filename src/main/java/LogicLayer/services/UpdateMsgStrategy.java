/*
 * Holds offline software-upgrade-success messages and delivers one of them to the callback once no
 * more have arrived for a while. Adding a message resets count to 5 and, if no timer exists,
 * starts a 20-second countdown that ticks every second on the UI thread. Each tick decrements
 * count, and the first tick that finds it below zero delivers. With count at 5, that is the
 * seventh tick after the last reset. If the 20 seconds run out first, onFinish forces delivery.
 */
package LogicLayer.services;

import LogicLayer.Util.CountDownTimer;

import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMsgStrategy {
    /** 倒计时的时间范围 **/
    private static final long MILLIS_IN_FUTURE = 20 * 1000;
    /** 倒计时的间隔 **/
    private static final long COUNT_DOWN_INTERVAL = 1000;
    /**
     * Ticks still to wait after the last added message; addCount and addOffLineMsg reset it to 5.
     */
    private int count = 5;
    private List<JSONObject> offLineMsgs = new ArrayList<JSONObject>();
    private MyCountDownTimer myTimer;
    private HandleUpdateMsg mHandleUpdateMsg;

    public UpdateMsgStrategy(HandleUpdateMsg handleUpdateMsg) {
        this.mHandleUpdateMsg = handleUpdateMsg;
    }

    public void addCount() {
        count = 5;
    }

    /**
     * Returns true only for upgrade-success messages, which are queued; any other message returns
     * false and the list is left unchanged.
     */
    public synchronized boolean addOffLineMsg(JSONObject msg) {
        boolean result = false;
        MessageContent offLineMsg = new MessageContent(msg, true);
        if (offLineMsg.businessType == MessageDef.MSG_SOFT_UPGRADE_SUCCESS) {
            result = true;
            if (myTimer == null) {
                // The check inside the posted runnable keeps two messages that arrive before it
                // runs from creating two timers.
                ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myTimer != null) {
                            return;
                        }
                        myTimer = new MyCountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                        myTimer.start();
                    }
                });
            }
            count = 5;
            offLineMsgs.add(msg);
        }
        return result;
    }

    /**
     * 离线更新消息的回调
     */
    public interface HandleUpdateMsg {
        void handleUpdateMsg(JSONObject msg);
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the same monitor as addOffLineMsg, so the list and count are not changed in
            // the middle of a tick.
            synchronized (UpdateMsgStrategy.this) {

            if (count < 0 && mHandleUpdateMsg != null) {
                // With more than one message (or none), the first message whose content has type 2
                // wins; delivering it clears the list and stops the timer.
                if (offLineMsgs.size() != 1) {
                    for (JSONObject jsonObject : offLineMsgs) {
                        MessageContent msgContent = new MessageContent(jsonObject, true);
                        try {
                            // Content that is not JSON or has no type key throws JSONException, so
                            // that message is skipped in the search.
                            JSONObject object = new JSONObject(msgContent.content);
                            if (object.getInt("type") == 2) {
                                mHandleUpdateMsg.handleUpdateMsg(jsonObject);
                                offLineMsgs.clear();
                                myTimer.cancel();
                                myTimer = null;
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // If no type-2 message is found, the first one queued is delivered.
                    if (offLineMsgs.size() > 0) {
                        mHandleUpdateMsg.handleUpdateMsg(offLineMsgs.get(0));
                    }
                } else {
                    mHandleUpdateMsg.handleUpdateMsg(offLineMsgs.get(0));
                }

                offLineMsgs.clear();
                myTimer.cancel();
                myTimer = null;
            }

            count--;
            }
        }

        @Override
        public void onFinish() {
            // Forces the next onTick check to deliver whatever is still queued when the countdown
            // ends.
            count = -1;
            onTick(0);
            // onTick nulls myTimer after a delivery; if it is still set, for example because there
            // is no callback, the queued messages are discarded.
            if (myTimer == null) {
                return;
            }
            offLineMsgs.clear();
            myTimer.cancel();
            myTimer = null;
        }
    }

}
