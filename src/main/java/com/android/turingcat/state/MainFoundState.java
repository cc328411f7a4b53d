/*
 * Declares an empty class with no members and no base type.
 */
package com.android.turingcat.state;

public class MainFoundState {
	
}
