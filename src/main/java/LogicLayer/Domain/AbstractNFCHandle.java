/*
 * Contract for an NFC handler driven by an Android activity: lifecycle callbacks, new-intent
 * delivery, and switches that turn NFC and read mode on or off.
 */
package LogicLayer.Domain;

import android.content.Intent;

public abstract class AbstractNFCHandle {
    abstract public void onNewIntent(Intent intent);
    abstract public void onPause();
    abstract public void onStop();
    abstract public void onStart();
    abstract public void onCreate();
    abstract public void enableNFC();
    abstract public void disableNFC();
    abstract public void disableReadMode();
}
