/*
 * Process-wide Observable that broadcasts camera alarm objects to every registered observer,
 * created lazily with double-checked locking.
 */
package LogicLayer.ThirdProtocol.onvif;

import java.util.Observable;

public class AlarmObservable extends Observable {

    private static volatile AlarmObservable alarmObservable;

    public static AlarmObservable getInstance(){
        if(null == alarmObservable){
            synchronized (AlarmObservable.class){
                if(null == alarmObservable){
                    alarmObservable = new AlarmObservable();
                }
            }
        }
        return alarmObservable;
    }

    /**
     * setChanged must come first, or notifyObservers would skip the observers.
     */
    public void sendAlarmEvent(Object object){
        super.setChanged();
        super.notifyObservers(object);
    }
}
