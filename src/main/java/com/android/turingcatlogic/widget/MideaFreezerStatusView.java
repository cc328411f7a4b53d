/*
 * Shows a refrigerator's variable, storage and freezing compartments. init inflates one layout and
 * caches its text views and a temperature format string. Whenever notify receives a matching state
 * object, it rewrites those views. notify unpacks a MideaRefrigeratorState and passes each
 * compartment's raw byte codes to setVariable, setFreezing and setStorage, which map known codes
 * to string resources. The views exist only after init, so notify must not run before it. A code
 * that no switch lists leaves the view's earlier text in place, and each compartment has its own
 * door codes: 0/4 for variable, 0/2 for freezing and 0/1 for storage.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaRefrigeratorState;

public class MideaFreezerStatusView extends AbstractMideaStatusView {

    private TextView txvVariable;
    private TextView txvVariableDoor;
    private TextView txvVariableMode;

    private TextView txvStorageStatus;
    private TextView txvStorageTemperature;
    private TextView txvStorageDoor;
    private TextView txvStorageMode;

    private TextView txvFreezingStatus;
    private TextView txvFreezingTemperature;
    private TextView txvFreezingDoor;
    private TextView txvFreezingMode;
    /**
     * This format string is read once in init. String.format receives the temperature as a boxed
     * Byte, so the specifier must accept an integral argument such as %d, or formatting throws.
     */
    private String frmTemperature;

    public MideaFreezerStatusView(Context context) {
        this(context, null);
    }

    public MideaFreezerStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MideaFreezerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root's own layout_* attributes are
        // dropped and addView below applies this container's default layout parameters instead.
        View view = inflater.inflate(R.layout.view_status_midea_freezer, null);
        txvVariable = (TextView) view.findViewById(R.id.txv_variable);
        txvVariableDoor = (TextView) view.findViewById(R.id.txv_variable_door);
        txvVariableMode = (TextView) view.findViewById(R.id.txv_variable_mode);

        txvStorageStatus = (TextView) view.findViewById(R.id.txv_storage_status);
        txvStorageTemperature = (TextView) view.findViewById(R.id.txv_storage_temp);
        txvStorageDoor = (TextView) view.findViewById(R.id.txv_storage_door);
        txvStorageMode = (TextView) view.findViewById(R.id.txv_storage_mode);

        txvFreezingStatus = (TextView) view.findViewById(R.id.txv_freezing_status);
        txvFreezingTemperature = (TextView) view.findViewById(R.id.txv_freezing_temp);
        txvFreezingDoor = (TextView) view.findViewById(R.id.txv_freezing_door);
        txvFreezingMode = (TextView) view.findViewById(R.id.txv_freezing_mode);
        frmTemperature = context.getString(R.string.frm_temperature);
        addView(view);
    }

    /**
     * control is cast without a check, so a non-refrigerator object sent with this type code
     * throws ClassCastException. getType's byte is sign-extended before the int comparison: (byte)
     * 0xCA becomes -54, so a caller must pass -54 and not 202 to match.
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        if (mideaApplianceType == getType()) {
            MideaRefrigeratorState state = (MideaRefrigeratorState) control;

            setVariable(state.getVariablePower(), state.getVariableDoorStatus(), state.getVariableMode());
            setFreezing(state.getFreezingCurTemp(), state.getFreezingDoorStatus(), state.getFreezingMode());
            // Storage power and storage door status arrive as setStorage's status and state
            // parameters, in that order.
            setStorage(state.getStorageCurTemp(), state.getStoragePower(), state.getStorageDoorStatus(), state.getStorageMode());
        }
    }

    @Override
    byte getType() {
        return (byte) 0xCA;
    }

    /**
     * Power 0x00 appends R.string.kai and 0x04 appends R.string.guan to the variable-compartment
     * label. Door 0x00 shows close and 0x04 shows open, and mode codes 1 to 4 each select one mode
     * string.
     */
    private void setVariable(byte power, byte door, byte mode) {
        switch (power) {
            case (byte) 0x00:
                txvVariable.setText(getString(R.string.midea_status_freezer_variable) + getString(R.string.kai));
                break;
            case 0x04:
                txvVariable.setText(getString(R.string.midea_status_freezer_variable) + getString(R.string.guan));
                break;
        }
        switch (door) {
            case 0x00:
                txvVariableDoor.setText(getString(R.string.door) + getString(R.string.close));
                break;
            case 0x04:
                txvVariableDoor.setText(getString(R.string.door) + getString(R.string.open));
                break;
        }
        switch (mode) {
            case 0x01:
                txvVariableMode.setText(getString(R.string.midea_status_freezer_variable_mode_softcool));
                break;
            case 0x02:
                txvVariableMode.setText(getString(R.string.midea_status_freezer_variable_mode_zero));
                break;
            case 0x03:
                txvVariableMode.setText(getString(R.string.midea_status_freezer_variable_mode_cooldrink));
                break;
            case 0x04:
                txvVariableMode.setText(getString(R.string.midea_status_freezer_variable_mode_fruit));
                break;
        }
    }

    /**
     * The temperature is written on every call. Door status 0 or 2 and mode 0x02 or 0x04 pick
     * strings, and any other code leaves that view unchanged.
     */
    private void setFreezing(byte temp, byte status, byte mode) {
        txvFreezingTemperature.setText(String.format(frmTemperature,temp));
        switch (status) {
            case 0:
                txvFreezingDoor.setText(getString(R.string.door) + getString(R.string.close));
                break;
            case 2:
                txvFreezingDoor.setText(getString(R.string.door) + getString(R.string.open));
                break;
        }
        switch (mode) {
            case 0x02:
                txvFreezingMode.setText(getString(R.string.midea_status_freezer_freezing_mode_freeze));
                break;
            case 0x04:
                txvFreezingMode.setText(getString(R.string.midea_status_freezer_freezing_mode_intel));
                break;
        }
    }

    /**
     * Here status is the storage power code (0 gives kai, 1 gives guan) and state is the door code
     * (0 gives close, 1 gives open). Mode 0x01 and 0x20 select the two storage mode strings.
     */
    private void setStorage(byte temp, byte status, byte state, byte mode) {
        txvStorageTemperature.setText(String.format(frmTemperature,temp));
        switch (status) {
            case 0:
                txvStorageStatus.setText(getString(R.string.midea_status_freezer_storage) + getString(R.string.kai));
                break;
            case 1:
                txvStorageStatus.setText(getString(R.string.midea_status_freezer_storage) + getString(R.string.guan));
                break;
        }
        switch (state) {
            case 0:
                txvStorageDoor.setText(getString(R.string.door) + getString(R.string.close));
                break;
            case 1:
                txvStorageDoor.setText(getString(R.string.door) + getString(R.string.open));
                break;
        }
        switch (mode) {
            case 0x01:
                txvStorageMode.setText(getString(R.string.midea_status_freezer_storage_mode_fastcool));
                break;
            case 0x20:
                txvStorageMode.setText(getString(R.string.midea_status_freezer_storage_mode_highinsulation));
                break;
        }
    }
    /**
     * Looks the text up on every call through the view's current context, whereas frmTemperature
     * is fetched once in init.
     */
    private String getString(int resId){
        return getContext().getString(resId);
    }
}
