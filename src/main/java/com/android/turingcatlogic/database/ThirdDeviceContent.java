/*
 * Declares an empty type with no fields or methods.
 */
package com.android.turingcatlogic.database;

public class ThirdDeviceContent {
}
