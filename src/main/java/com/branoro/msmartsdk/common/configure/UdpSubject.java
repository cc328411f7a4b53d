/*
 * Fans scan results and errors out to registered UdpObservers, at most one per distinct callback.
 * After each successful add or any delete, the optional listener is told the new observer count.
 * notifyObservers sets and clears the changed flag in the same call, so it takes a snapshot every
 * time. Updates then run outside the lock, and observers whose isValid is false are removed.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class UdpSubject {
    /**
     * Guarded by this for adds, deletes and snapshots.
     */
    List<UdpObserver> observers = new ArrayList<>();

    boolean changed = false;

    private UdpSubjectListener mListener;

    public void setListener(UdpSubjectListener listener) {
        this.mListener = listener;
    }

    public void addObserver(UdpObserver observer) {
        synchronized (this) {
            if (observer == null) {
                throw new NullPointerException("observer == null");
            }
            synchronized (this) {
                boolean isFound = false ;
                for (UdpObserver udpObserver : observers){
                    // Duplicates are judged by callback equals, so callbacks must be non-null. A
                    // duplicate add is ignored silently and the listener is not called.
                    if (udpObserver.getCallBack().equals(observer.getCallBack())){
                        isFound = true ;
                        break;
                    }
                }
                if (!isFound){
                    observers.add(observer);
                    if(mListener != null) mListener.onSizeChange(countObservers());
                }
            }
        }
    }

    protected void clearChanged() {
        changed = false;
    }

    public int countObservers() {
        return observers.size();
    }

    public synchronized void deleteObserver(RequestCallback callBack) {
        UdpObserver observer;
        // Breaking right after the removal avoids iterating a modified list. When a match is found
        // the listener hears the size twice, once from the inner delete and once below.
        for (UdpObserver udpObserver : observers){
            if (udpObserver.getCallBack().equals(callBack)){
                observer = udpObserver;
                deleteObserver(observer);
                break;
            }
        }
        if(mListener != null) mListener.onSizeChange(countObservers());
    }

    public synchronized void deleteObserver(UdpObserver observer) {
        observers.remove(observer);
        if(mListener != null) mListener.onSizeChange(countObservers());
    }

    public synchronized void deleteObservers() {
        observers.clear();
        if(mListener != null) mListener.onSizeChange(countObservers());
    }

    /**
     * If notifyObservers has been called since the last call to clearChanged.
     */
    public boolean hasChanged() {
        return changed;
    }

    public void notifyError(MSmartError error) {
        synchronized (this) {
            // Errors go to every registered observer, valid or not, and the callbacks run while
            // this lock is held.
            UdpObserver observers_array[] = new UdpObserver[observers.size()];
            observers.toArray(observers_array);
            if (observers_array != null) {
                for (UdpObserver o : observers_array) {
                    o.getCallBack().onError(error);
                }
            }
        }
    }

    public void notifyObservers(List<DataDevice> data) {
        setChanged();
        UdpObserver observers_array[] = null;
        synchronized (this) {
            if (hasChanged()) {
                clearChanged();
                observers_array = new UdpObserver[observers.size()];
                observers.toArray(observers_array);
            }
        }

        // Working on the snapshot lets updates and deletions change the list without disturbing
        // this loop.
        if (observers_array != null) {
            for (UdpObserver o : observers_array) {
                // Validity is checked before updating, so an observer that runs out during this
                // update is only removed on the next notify.
                if (o.isValid()) {
                    o.update(data);
                } else {
                    deleteObserver(o);
                }
            }
        }
    }

    protected void setChanged() {
        changed = true;
    }

    public interface UdpSubjectListener {
        void onSizeChange(int size);
    }

}
