/*
 * Shows a microwave oven's heating mode, remaining time, work status and power gear on views
 * cached in init. notify refreshes them when it receives a MideaMicrowaveOvenState for this view's
 * type code. Mode is shown through enabled flags on two labels, time and gear are written as text,
 * and status maps to one of four string resources.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaMicrowaveOvenState;

/**
 * Midea智能微波炉
 */
public class MideaOvenStatusView extends AbstractMideaStatusView {

    private TextView txvModeBBQ;
    private TextView txvModeMicro;
    private TextView txvGear;

    private TextView txvMinute;
    private TextView txvSecond;

    private TextView txvState;

    private String gearString;

    public MideaOvenStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MideaOvenStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaOvenStatusView(Context context) {
        super(context);
    }

    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_status_midea_oven, null);
        txvModeBBQ = (TextView) view.findViewById(R.id.txv_oven_mode_bbq);
        txvModeMicro = (TextView) view.findViewById(R.id.txv_oven_mode_micro);
        txvMinute = (TextView) view.findViewById(R.id.txv_minute);
        txvSecond = (TextView) view.findViewById(R.id.txv_second);
        txvState = (TextView) view.findViewById(R.id.txv_status);
        txvGear = (TextView) view.findViewById(R.id.txv_gear);

        // The gear label prefix is fetched once here and reused by setGear on every update.
        gearString = context.getString(R.string.midea_status_microoven_gear);
        addView(view);
    }

    /**
     * (byte) 0xB0 sign-extends to -80, which is the only int that passes this test. control is
     * cast without a check.
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        if (mideaApplianceType == getType()) {
            MideaMicrowaveOvenState state = (MideaMicrowaveOvenState) control;

            setMode(state.getMode());
            setLeftTime(state.getMinute(), state.getSecond());
            setStatus(state.getWorkStatus());
            setGear(state.getGear());
        }
    }

    @Override
    byte getType() {
        return (byte) 0xB0;
    }

    /**
     * Unlike the switches elsewhere, every value changes the flags here. Mode 2 disables the BBQ
     * label and enables the micro label, and any other value does the opposite.
     */
    private void setMode(byte mode) {
        if (mode == 2) {
            txvModeBBQ.setEnabled(false);
            txvModeMicro.setEnabled(true);
        } else {
            txvModeBBQ.setEnabled(true);
            txvModeMicro.setEnabled(false);
        }
    }

    /**
     * Receives the state's minute and second, writes the first into txvMinute and the second into
     * txvSecond, and prints both as signed numbers.
     */
    private void setLeftTime(byte hour, byte minute) {
        txvMinute.setText(String.valueOf(hour));
        txvSecond.setText(String.valueOf(minute));
    }

    /**
     * Uses the setText(int) overload, which resolves the string resource itself. Codes other than
     * 1 to 4 keep the old status text.
     */
    private void setStatus(byte status) {
        switch (status) {
            case 0x01:
                txvState.setText(R.string.midea_status_microoven_state_standby);
                break;
            case 0x02:
                txvState.setText(R.string.midea_status_microoven_state_work);
                break;
            case 0x03:
                txvState.setText(R.string.midea_status_microoven_state_pause);
                break;
            case 0x04:
                txvState.setText(R.string.midea_status_microoven_state_stop);
                break;
        }
    }

    /**
     * Only gears 1, 3, 5, 8 and 10 are shown, as the cached prefix followed by that number; for
     * example, 0x0a gives the prefix plus 10. Any other value keeps the previous label.
     */
    private void setGear(byte gear) {
        switch (gear) {
            case 0x01:
                txvGear.setText(gearString + "1");
                break;
            case 0x03:
                txvGear.setText(gearString + "3");
                break;
            case 0x05:
                txvGear.setText(gearString + "5");
                break;
            case 0x08:
                txvGear.setText(gearString + "8");
                break;
            case 0x0a:
                txvGear.setText(gearString + "10");
                break;
        }
    }
}
