package com.branoro.msmartssk.common.datas;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Texts of appliance states.
 */
public class DataUtil {

    /**
     * The values of a state as "name=value" pairs, e.g. "workstatus=1,gear=2,floodlight=-128":
     * its named values, then the fields of a state that keeps them itself.
     */
    public static String getDeviceStateText(DataDeviceState state) {
        StringBuilder sb = new StringBuilder(state.getValuesText());
        for (Field field : state.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() == byte[].class || field.getType() == boolean.class) {
                continue;
            }
            field.setAccessible(true);
            try {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(field.getName()).append('=').append(field.get(state));
            } catch (IllegalAccessException e) {
                // setAccessible(true) above makes every field readable
            }
        }
        return sb.toString();
    }
}
