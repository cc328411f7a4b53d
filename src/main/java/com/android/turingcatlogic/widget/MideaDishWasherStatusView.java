/*
 * Fills a dishwasher's status texts from its state: notify accepts updates whose type matches 0xE1
 * and passes program, appointment time, remaining minutes, area, child lock and work status to one
 * setter each. Time values go through two format strings read in init; the others map codes to
 * string resources or to the enabled flag of the child-lock view. Codes a setter doesn't list
 * leave its view untouched, so it keeps its last value.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaDishWasherState;

public class MideaDishWasherStatusView extends AbstractMideaStatusView {

    private TextView txvMode, txvStatus, txvTime, txvArea, txvChildLock, txvLeftTime;


    /**
     * Format strings read once in init: frmTime receives hour and minute, frmLeftTime receives the
     * remaining minutes.
     */
    private String frmTime, frmLeftTime;

    public MideaDishWasherStatusView(Context context) {
        this(context, null);
    }

    public MideaDishWasherStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MideaDishWasherStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void init(Context context) {
        LayoutInflater wLayoutInflater = LayoutInflater.from(context);
        View viewRoot = wLayoutInflater.inflate(R.layout.view_status_midea_dishwasher, null);
        txvMode = (TextView) viewRoot.findViewById(R.id.txv_mode);
        txvStatus = (TextView) viewRoot.findViewById(R.id.txv_status);
        txvTime = (TextView) viewRoot.findViewById(R.id.txv_time);
        txvArea = (TextView) viewRoot.findViewById(R.id.txv_area);
        txvChildLock = (TextView) viewRoot.findViewById(R.id.txv_child_lock);
        txvLeftTime = (TextView) viewRoot.findViewById(R.id.txv_left_time);

        frmTime = context.getString(R.string.frm_time);
        frmLeftTime = context.getString(R.string.midea_status_dishwasher_lefttime);
        addView(viewRoot);
    }

    @Override
    void notify(int mideaApplianceType, Object control) {
        // The signed byte from getType widens to -31, so the int type must be -31 here.
        if (mideaApplianceType == getType()) {
            // A payload that isn't a dishwasher state throws ClassCastException at this cast.
            MideaDishWasherState wMideaDishWasherState = (MideaDishWasherState) control;
            setMode(wMideaDishWasherState.getProgram());
            setTime(wMideaDishWasherState.getAppointHour(), wMideaDishWasherState.getAppointMin());
            setLeftTime(wMideaDishWasherState.getLeftMinutes());
            setArea(wMideaDishWasherState.getArea());
            setChildLock(wMideaDishWasherState.getLock());
            setStatus(wMideaDishWasherState.getWorkStatus());
        }
    }

    @Override
    byte getType() {
        return (byte) 0xE1;
    }

    /**
     * 设置模式
     *
     * @param program 自动0x1
     *                强力0x2
     *                标准 0x3
     *                节能0x4
     *                玻璃0x5
     *                90度0x6
     *                快速0x7
     *                预冲程0x8
     */
    private void setMode(byte program) {
        // Both 0 and 5 show the glass program text; 1 to 8 otherwise follow the codes listed
        // above, and any other value leaves the previous text in place.
        switch (program) {
            case 0:
                txvMode.setText(R.string.midea_status_dishwasher_program_glass);
                break;
            case 1:
                txvMode.setText(R.string.midea_status_dishwasher_program_auto);
                break;
            case 2:
                txvMode.setText(R.string.midea_status_dishwasher_program_strength);
                break;
            case 3:
                txvMode.setText(R.string.midea_status_dishwasher_program_standard);
                break;
            case 4:
                txvMode.setText(R.string.midea_status_dishwasher_program_eco);
                break;
            case 5:
                txvMode.setText(R.string.midea_status_dishwasher_program_glass);
                break;
            case 6:
                txvMode.setText(R.string.midea_status_dishwasher_program_ninety);
                break;
            case 7:
                txvMode.setText(R.string.midea_status_dishwasher_program_fast);
                break;
            case 8:
                txvMode.setText(R.string.midea_status_dishwasher_program_preshoot);
                break;
        }
    }

    /**
     * 设置时间
     *
     * @param hour   小时
     * @param minute 分钟
     */
    private void setTime(byte hour, byte minute) {
        // Hour and minute are boxed as Byte and given to the format in that order, so the first
        // placeholder receives the hour.
        txvTime.setText(String.format(frmTime, hour, minute));
    }

    /**
     * 设置剩余时间
     *
     * @param minute 剩余分钟
     */
    private void setLeftTime(byte minute) {
        txvLeftTime.setText(String.format(frmLeftTime, minute));
    }

    /**
     * 设置区域
     *
     * @param area 01 上
     *             02 下
     *             03 交替
     */
    private void setArea(byte area) {
        // Codes outside 1 to 3 leave the previous area text.
        switch (area) {
            case 0x01:
                txvArea.setText(R.string.midea_status_dishwasher_area_up);
                break;
            case 0x02:
                txvArea.setText(R.string.midea_status_dishwasher_area_down);
                break;
            case 0x03:
                txvArea.setText(R.string.midea_status_dishwasher_area_alternate);
                break;
        }
    }


    /**
     * 0 enables the lock view and 1 disables it; any other value leaves the enabled state
     * unchanged.
     */
    private void setChildLock(byte lock) {
        if (lock == 0x00) {
            txvChildLock.setEnabled(true);
        } else if (lock == 0x01) {
            txvChildLock.setEnabled(false);
        }
    }

    /**
     * 0 shows pause, 1 start and 2 stop; the checks are exclusive, and any other code leaves the
     * status text as it was.
     */
    private void setStatus(byte status) {
        if (status == 0x00) {
            txvStatus.setText(R.string.midea_status_dishwasher_status_pause);
        } else if (status == 0x02) {
            txvStatus.setText(R.string.midea_status_dishwasher_status_stop);
        } else if (status == 0x01) {
            txvStatus.setText(R.string.midea_status_dishwasher_status_start);
        }
    }

}
