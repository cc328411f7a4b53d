/*
 * Base class for pushes that carry a tip text. Every subclass shown here except DataPushPro2Base
 * fills mMsg from the body's "tips" key.
 */
package com.branoro.msmartsdk.common.datas;

public abstract class DataPushMsg extends DataPush {
	public String mMsg;// 提示消息

	public DataPushMsg() {
		super();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushMsg{");
		sb.append(" mMsg='").append(mMsg).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}
}
