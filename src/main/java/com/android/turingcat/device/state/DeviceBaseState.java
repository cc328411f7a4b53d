/*
 * Base for the header states that DeviceManagerMainActivity switches between. Subclasses override
 * the title, back navigation and the top button. By default there is no button and its text is
 * empty. release clears the activity reference, so call it only once the state is no longer used.
 */
package com.android.turingcat.device.state;

import com.android.turingcat.device.DeviceManagerMainActivity;

public abstract class DeviceBaseState {
	
	public DeviceManagerMainActivity activity;

	/**
	 * true 第一个状态，false不是第一个状态
	 */
	protected boolean isFirstState;

	protected String title;

	public DeviceBaseState(DeviceManagerMainActivity activity) {
		this.activity = activity;
	}

	public void setFirstState(boolean isFirst) {
		isFirstState = isFirst;
	}

	/**
	 * 下个步骤
	 */
	public void next() {
	}

	/**
	 * 返回
	 */
	public void back() {
	}

	/**
	 * 设置头部名字
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 返回头部名字
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 是否显示头部按钮
	 * 
	 * @return
	 */
	public boolean isNextShow() {
		return false;
	}

	/**
	 * 返回头部按钮文字
	 * 
	 * @return
	 */
	public String getNextText() {
		return "";
	}

	/**
	 * 头部按钮点击事件
	 * 
	 * @param action
	 */
	public void topButtonAction(Object action) {

	}

	public void release() {
		activity = null;
	}
}
