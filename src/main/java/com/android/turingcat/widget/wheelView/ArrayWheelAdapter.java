/*
 * Supplies a wheel's item text from a fixed array, drawn white by default, returning CharSequence
 * items as they are and any other item through toString.
 */
package com.android.turingcat.widget.wheelView;

import android.content.Context;

/**
 * 【文字选择轮】文字轮显示的文字集合。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	// 文字集合.
	private T items[];

	/**
	 * 默认构造函数
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		setTextColor(0xffffffff);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		// Out-of-range indexes, such as -1 or items.length, yield null rather than throwing.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
