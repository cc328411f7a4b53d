/*
 * Status view for an electric oven: init inflates its layout and binds six text views, and the
 * view answers to type code 0xCA, which widens to -54 when compared with the int type in notify.
 * Registration for updates comes from the abstract base while the view is attached.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;

public class MideaElecticOvenStatusView extends AbstractMideaStatusView {

    private TextView txvMode, txvCurrentTemper, txvBakeTemper, txvLeftHour, txvLeftMin, txvStatus;

    public MideaElecticOvenStatusView(Context context) {
        this(context, null);
    }

    public MideaElecticOvenStatusView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MideaElecticOvenStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void init(Context context) {
        // Every lookup runs on the inflated root before it is attached, so the fields are set once
        // the constructor returns.
        LayoutInflater linflater = LayoutInflater.from(context);
        View viewRoot = linflater.inflate(R.layout.view_status_midea_electricoven, null);
        txvCurrentTemper = (TextView) viewRoot.findViewById(R.id.txv_current_temper);
        txvMode = (TextView) viewRoot.findViewById(R.id.txv_mode);
        txvBakeTemper = (TextView) viewRoot.findViewById(R.id.txv_mode);
        txvLeftHour = (TextView) viewRoot.findViewById(R.id.txv_hour);
        txvLeftMin = (TextView) viewRoot.findViewById(R.id.txv_minute);
        txvStatus = (TextView) viewRoot.findViewById(R.id.txv_status);
        // The inflated tree becomes this view's only child, added at the end of init.
        addView(viewRoot);
    }

    @Override
    void notify(int mideaApplianceType, Object control) {
        if (mideaApplianceType == getType()) {

        }
    }

    @Override
    byte getType() {
        return (byte) 0xCA;
    }
}
