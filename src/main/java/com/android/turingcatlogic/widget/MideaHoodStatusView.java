/*
 * Shows a hood's fan gear and light state as enabled flags on four images. The images are cached
 * in init and refreshed when notify receives a MideaHoodState for this view's type code.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;

/**
 * Midea智能抽油烟机
 */

public class MideaHoodStatusView extends AbstractMideaStatusView {

    /**
     * There is one image per fan gear, and the disabled one marks the current gear.
     */
    private ImageView imvWindLow;
    private ImageView imvWindNormal;
    private ImageView imvWindStrong;
    private ImageView imvLight;

    public MideaHoodStatusView(Context context) {
        this(context, null);
    }

    public MideaHoodStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MideaHoodStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_status_midea_hood, null);
        imvWindLow = (ImageView) view.findViewById(R.id.imv_hood_wind_low);
        imvWindNormal = (ImageView) view.findViewById(R.id.imv_hood_wind_normal);
        imvWindStrong = (ImageView) view.findViewById(R.id.imv_hood_wind_strong);
        imvLight = (ImageView) view.findViewById(R.id.imv_hood_light);
        addView(view);
    }

    /**
     * (byte) 0xb6 sign-extends to -74 in the int comparison, so -74 is the caller value that
     * matches.
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        if (mideaApplianceType == getType()) {
            MideaHoodState state = (MideaHoodState) control;

            setWind(state.getGear());
            setLight(state.getFloodlight());
        }
    }

    @Override
    byte getType() {
        return (byte) 0xb6;
    }

    /**
     * Gears 1, 2 and 3 disable the low, normal and strong image respectively and enable the other
     * two. Any other gear leaves all three images as they were.
     */
    private void setWind(byte wind) {
        switch (wind) {
            case 0x001:
                imvWindLow.setEnabled(false);
                imvWindNormal.setEnabled(true);
                imvWindStrong.setEnabled(true);
                break;
            case 0x002:
                imvWindLow.setEnabled(true);
                imvWindNormal.setEnabled(false);
                imvWindStrong.setEnabled(true);
                break;
            case 0x003:
                imvWindLow.setEnabled(true);
                imvWindNormal.setEnabled(true);
                imvWindStrong.setEnabled(false);
                break;
        }
    }

    /**
     * The (byte) cast matters. Compared with a plain 0x80 (int 128), a byte could never be equal
     * and the light would always stay enabled. With the cast, only a raw 0x80 (-128) disables the
     * image.
     */
    private void setLight(byte light) {
        imvLight.setEnabled(light != (byte) 0x80);
    }
}
