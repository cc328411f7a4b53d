/*
 * A process-wide Observable singleton; sendChangeEvent pushes an object to every registered
 * observer, such as the web view reload request.
 */
package Repeater;

import java.util.Observable;

public class WebViewObservable extends Observable {

    private static volatile WebViewObservable webViewObservable;

    public static WebViewObservable getInstance() {
        if (null == webViewObservable) {
            synchronized (WebViewObservable.class) {
                if (null == webViewObservable) {
                    webViewObservable = new WebViewObservable();
                }
            }
        }
        return webViewObservable;
    }

    public void sendChangeEvent(Object object) {
        // notifyObservers does nothing unless setChanged was called first.
        super.setChanged();
        super.notifyObservers(object);
    }
}
