package com.android.turingcatlogic.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.branoro.msmartssk.common.datas.device.state.MideaRefrigeratorState;
import com.example.ryanlee.logiclayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The appliance status panels showing a state update of their appliance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MideaStatusViewTest {

    /** A refrigerator whose variable compartment is off, its door shut. */
    @Test
    public void freezerShowsTheVariableCompartmentsPower() {
        Context context = RuntimeEnvironment.getApplication();
        MideaFreezerStatusView view = new MideaFreezerStatusView(context);
        MideaRefrigeratorState state = new MideaRefrigeratorState();
        // command; storage: power on, mode, set and current temperature, door shut; freezing: mode,
        // current temperature, door shut; variable: power off (4), mode, door shut (0); freezing set
        // temperature
        state.fromBytes(new byte[]{2, 0, 1, 5, 5, 0, 2, -18, 0, 4, 1, 0, -18}, 2);

        view.notifyUpdate((byte) 0xCA, state);

        TextView variable = (TextView) view.findViewById(R.id.txv_variable);
        assertEquals(context.getString(R.string.midea_status_freezer_variable) + context.getString(R.string.guan),
                variable.getText().toString());
    }
}
