/*
 * Registers IThirdObserver listeners and forwards a type code with a payload.
 */
package com.android.turingcatlogic.third;

public interface IThirdSubject {
    void addObserver(IThirdObserver observer);

    void notifyUpdate(int type, Object data);

    void removeObserver(IThirdObserver observer);
}
