package com.android.turingcatlogic.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换工具。addToBackStack 为 true 时放入返回栈;每个 Fragment 以其类名为 tag,
 * 以便之后用 findFragmentByTag(类名) 找回。
 */
public class FragmentUtil {

    public static void add(FragmentActivity activity, boolean addToBackStack, int containerId, Fragment fragment) {
        commit(activity.getSupportFragmentManager(), addToBackStack, containerId, fragment, false);
    }

    public static void replace(FragmentActivity activity, boolean addToBackStack, int containerId, Fragment fragment) {
        commit(activity.getSupportFragmentManager(), addToBackStack, containerId, fragment, true);
    }

    public static void replace(FragmentActivity activity, Fragment parent, boolean addToBackStack, int containerId,
                               Fragment fragment) {
        commit(parent.getChildFragmentManager(), addToBackStack, containerId, fragment, true);
    }

    public static void hide(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    private static void commit(FragmentManager manager, boolean addToBackStack, int containerId, Fragment fragment,
                               boolean replace) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction();
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
