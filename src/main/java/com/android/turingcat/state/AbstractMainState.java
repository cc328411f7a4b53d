/*
 * Contract for MainActivity screen states: back, next and title.
 */
package com.android.turingcat.state;

public abstract class AbstractMainState {
    public abstract void back();
    public abstract void next();
    public abstract String getTitle();
}
