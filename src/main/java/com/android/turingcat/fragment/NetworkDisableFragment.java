/*
 * Fragment type with no members of its own beyond AbstractBaseFragment.
 */
package com.android.turingcat.fragment;

public class NetworkDisableFragment extends AbstractBaseFragment {
}
