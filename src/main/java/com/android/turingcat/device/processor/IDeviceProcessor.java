/*
 * Contract that each processor class here implements; DeviceProcessorFactory picks which one a
 * device gets.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;

/**
 * 设备联动类的接口，基本上用于打开学习页面
 *
 */
public interface IDeviceProcessor {
	public void process(BaseActivity context,Object device);
}
