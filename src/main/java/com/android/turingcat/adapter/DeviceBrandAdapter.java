/*
 * Declares an adapter class with no fields or methods.
 */
package com.android.turingcat.adapter;

public class DeviceBrandAdapter {
}
