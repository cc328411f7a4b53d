/*
 * Contract for checking, downloading, installing and cancelling an update.
 */
package com.android.turingcat.update;

public interface IUpdate {
    boolean check();

    void download(String url);

    void install(String path);

    void cancel();
}
