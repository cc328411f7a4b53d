/*
 * Basic transport commands implemented by the media managers.
 */
package com.android.turingcat.discover.control;

public interface IMediaManagerControl {

    void play();

    void start();

    void stop();

    void next();

    void pre();
}
