/*
 * Lets a fragment pass an arbitrary object back, tagged with its id.
 */
package com.android.turingcatlogic;

public  interface FragmentCallback {

    public void onFragmentCallback(int fromFragmentId, Object object);
}
