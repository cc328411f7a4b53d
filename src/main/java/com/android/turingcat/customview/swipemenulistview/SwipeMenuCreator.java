/*
 * Declares a single callback, create, which implementers run against a supplied SwipeMenu.
 */
package com.android.turingcat.customview.swipemenulistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
