/*
 * Callbacks an InternalRequest emits through start, finish, cancel, success and failure.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

public interface InternalHandleInterface {
    void sendStartMessage();

    void sendFinishMessage();

    void sendCancelMessage();

    void sendSuccessMessage(Bundle bundle);

    void sendFailureMessage(Bundle bundle);
}
