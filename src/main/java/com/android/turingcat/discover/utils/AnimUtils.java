/*
 * Builds a rotation animator that turns a view from startDegree to 360 degrees over one minute and
 * repeats endlessly; the caller must start it.
 */
package com.android.turingcat.discover.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

    public static ObjectAnimator rotation(View view, float startDegree){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", startDegree, 360);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(60 * 1000);
        return animator;
    }
}
