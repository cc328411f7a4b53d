/*
 * Reflects a rice cooker's state by enabling and disabling text views rather than changing their
 * text. notify accepts updates whose type matches 0xEA, casts the payload to the cooker state
 * object, then applies the work status and the mode. Values that neither setter lists leave every
 * view as it was, so the display keeps the last recognised state.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaRiceCookerState;

public class MideaCookerStatusView extends AbstractMideaStatusView {

    private TextView txvStart, txvPause, txvStop,
            txvModeRice, txvModePorridge, txvModeSoup, txvModeStewing, txvModeCake;


    public MideaCookerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MideaCookerStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaCookerStatusView(Context context) {
        super(context);
    }

    @Override
    void init(Context context) {
        LayoutInflater wLayoutInflater = LayoutInflater.from(context);
        View viewRoot = wLayoutInflater.inflate(R.layout.view_status_midea_cooker, null);
        txvStart = (TextView) viewRoot.findViewById(R.id.txv_cooker_status_start);
        txvPause = (TextView) viewRoot.findViewById(R.id.txv_cooker_status_pause);
        txvStop = (TextView) viewRoot.findViewById(R.id.txv_cooker_status_stop);
        txvModeRice = (TextView) viewRoot.findViewById(R.id.txv_cooker_mode_rice);
        txvModePorridge = (TextView) viewRoot.findViewById(R.id.txv_cooker_mode_porridge);
        txvModeSoup = (TextView) viewRoot.findViewById(R.id.txv_cooker_mode_soup);
        txvModeStewing = (TextView) viewRoot.findViewById(R.id.txv_cooker_mode_stewing);
        txvModeCake = (TextView) viewRoot.findViewById(R.id.txv_cooker_mode_cake);
        // The inflated layout becomes this view's only child.
        addView(viewRoot);
    }

    @Override
    void notify(int mideaApplianceType, Object control) {
        // getType's byte widens to -22, so the int type must arrive as -22 for the update to
        // apply.
        if (mideaApplianceType == getType()) {
            MideaRiceCookerState state = (MideaRiceCookerState) control;
            // Status and mode touch different views, so the order of these two calls doesn't
            // change the result.
            setStatus(state.getWorkStatus());
            setMode(state.getMode());
        }
    }

    @Override
    byte getType() {
        return (byte) 0xEA;
    }

    /**
     * 设置状态
     *
     * @param status 状态
     */
    private void setStatus(byte status) {
        // Only 0x1B changes anything: start and stop become enabled and pause disabled. Any other
        // status leaves all three as an earlier update set them, or as inflated if none has
        // matched.
        switch (status) {
            case 0x1B:

                txvStart.setEnabled(true);
                txvPause.setEnabled(false);
                txvStop.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置模式状态
     *
     * @param mode 模式状态
     */
    private void setMode(int mode) {
        // The current mode's view is disabled and the other four enabled: 2 maps to rice, 6 to
        // porridge, 7 to soup, 8 to stewing and 10 to cake. For example mode 7 disables only the
        // soup view. Any other number, such as 1 or 9, changes nothing.
        switch (mode) {
            case 2:

                txvModeRice.setEnabled(false);
                txvModePorridge.setEnabled(true);
                txvModeSoup.setEnabled(true);
                txvModeStewing.setEnabled(true);
                txvModeCake.setEnabled(true);
                break;
            case 6:

                txvModeRice.setEnabled(true);
                txvModePorridge.setEnabled(false);
                txvModeSoup.setEnabled(true);
                txvModeStewing.setEnabled(true);
                txvModeCake.setEnabled(true);
                break;
            case 7:

                txvModeRice.setEnabled(true);
                txvModePorridge.setEnabled(true);
                txvModeSoup.setEnabled(false);
                txvModeStewing.setEnabled(true);
                txvModeCake.setEnabled(true);
                break;
            case 8:

                txvModeRice.setEnabled(true);
                txvModePorridge.setEnabled(true);
                txvModeSoup.setEnabled(true);
                txvModeStewing.setEnabled(false);
                txvModeCake.setEnabled(true);
                break;
            case 10:

                txvModeRice.setEnabled(true);
                txvModePorridge.setEnabled(true);
                txvModeSoup.setEnabled(true);
                txvModeStewing.setEnabled(true);
                txvModeCake.setEnabled(false);
                break;
            default:
                break;
        }
    }

}
