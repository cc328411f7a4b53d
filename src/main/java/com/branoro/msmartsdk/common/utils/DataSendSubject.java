/*
 * Keeps a list of DataSendObserver wrappers and passes success and failure results to all of them.
 * Registration is deduplicated by listener, and removal works by wrapper or by listener.
 * Notification copies the list under the lock before calling out.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSendSubject {
    /**
     * Guarded by this for adding, deleting and taking the notification snapshot.
     */
    List<DataSendObserver> observers = new ArrayList<DataSendObserver>();

    /**
     * 注册观察员
     */
    public void addObserver(DataSendObserver observer) {
        // Null is rejected before the lock is taken.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // 同一回调只注册一次
            boolean isFound = false;
            // Two wrappers count as the same when their listeners are equal or both null. A second
            // wrapper around an already registered listener is therefore dropped, and the first
            // one stays.
            for (DataSendObserver dataSendObserver : observers) {
                if (dataSendObserver.getCallBack() == null ? observer.getCallBack() == null
                        : dataSendObserver.getCallBack().equals(observer.getCallBack())) {
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                observers.add(observer);
            }
        }
    }

    /**
     * 得到观察者总数.
     */
    public int countObservers() {
        return observers.size();
    }

    /**
     * 删除某个观察者.
     */
    public synchronized void deleteObserver(DataSendObserver observer) {
        // Removes by DataSendObserver equality, which the shown class does not override, so this
        // is identity. A new wrapper around a registered listener is not removed here; the
        // listener overload does that.
        observers.remove(observer);
    }

    /**
     * 删除所有的观察员.
     */
    public synchronized void deleteObservers() {
        observers.clear();
    }

    public synchronized void deleteObserver(MSmartTransportDataListener callBack) {
        // The loop stops right after the removal, because continuing a for-each over a list that
        // was just modified would throw ConcurrentModificationException. addObserver's
        // deduplication keeps matches to at most one anyway.
        for (DataSendObserver observer : observers) {
            if (observer.getCallBack() == null ? callBack == null
                    : observer.getCallBack().equals(callBack)) {
                deleteObserver(observer);
                break;
            }
        }
    }

    public void notifySuccessObservers(Map<String, Object> receivedData) {
        DataSendObserver[] arrays = null;
        // Copying the list under the lock and calling the observers outside it lets a callback add
        // or remove observers without a ConcurrentModificationException, and no lock is held while
        // the callbacks run. Observers added during a notification miss that round.
        synchronized (this) {
            arrays = new DataSendObserver[observers.size()];
            observers.toArray(arrays);
        }
        if (arrays != null) {
            for (DataSendObserver observer : arrays) {
                observer.updateSuccess(receivedData);
            }
        }
    }

    public void notifyFailObservers(Map<String, Object> receivedData) {
        DataSendObserver[] arrays = null;
        // Uses the same snapshot scheme as the success path.
        synchronized (this) {
            arrays = new DataSendObserver[observers.size()];
            observers.toArray(arrays);
        }
        if (arrays != null) {
            for (DataSendObserver observer : arrays) {
                observer.updateFail(receivedData);
            }
        }
    }
}
