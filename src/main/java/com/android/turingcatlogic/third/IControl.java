/*
 * Contract through which MideaControlFactory hands back a device controller.
 */
package com.android.turingcatlogic.third;

/**
 * 设备控制接口。
 */
public interface IControl {

    boolean controlDevice(int type, String... data);
    
}
