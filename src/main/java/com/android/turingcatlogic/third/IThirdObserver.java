/*
 * Receives a type code and an untyped payload from IThirdSubject.
 */
package com.android.turingcatlogic.third;

public interface IThirdObserver {

    void notifyUpdate(int type, Object data);
}
