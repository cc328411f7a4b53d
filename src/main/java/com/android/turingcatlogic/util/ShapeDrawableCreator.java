package com.android.turingcatlogic.util;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ShapeDrawableCreator {

	/**
	 * Built once from the first caller's context density and then shared by every call that passes
	 * null.
	 */
	private static RoundRectShape defaultRoundRectShape;
	private static int defaultOutRadii = 3;

	public static ShapeDrawable roundRect(Context context, RoundRectShape roundRectShape) {

		if (roundRectShape == null) {
			if (defaultRoundRectShape != null) {
				roundRectShape = defaultRoundRectShape;
			} else {
				float radius = DensityUtil.dip2px(context, defaultOutRadii);
				// Eight values are x/y radius pairs for the four corners, all 3dp.
				float[] outerRadii = { radius, radius, radius, radius, radius, radius, radius, radius };
				roundRectShape = new RoundRectShape(outerRadii, null, null);
				defaultRoundRectShape = roundRectShape;
			}
		}

		return new ShapeDrawable(roundRectShape);
	}

}
