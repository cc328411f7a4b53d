/*
 * Stand-in for the native video player library, which no Maven registry serves: the platform
 * player needs no native libraries to be unpacked, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
