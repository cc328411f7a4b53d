/*
 * Keeps a list of status observers, treating two observers with equal callbacks as the same one,
 * and passes a state code and data map to each of them. Adding and removing lock on the instance.
 * Notification copies the list under that lock and calls update outside it, so an observer can add
 * or remove observers during its callback without disturbing the loop in progress.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDKStatusSubject {

	List<SDKStatusObserver> observers;

	public SDKStatusSubject() {
		observers = new ArrayList<SDKStatusObserver>();
	}

	/**
	 * An observer whose callback equals one already registered, or both callbacks are null, is
	 * ignored rather than added twice.
	 */
	public void addObserver(SDKStatusObserver observer) {
		if (observer == null)
			throw new NullPointerException("observer == null");
		synchronized (this) {
			boolean isAdded = false;
			for (SDKStatusObserver sdkStatusObserver : observers) {
				if (sdkStatusObserver.getCallBack() == null ? observer.getCallBack() == null
						: sdkStatusObserver.getCallBack().equals(observer.getCallBack())) {
					isAdded = true;
					break;
				}
			}
			if (!isAdded) {
				observers.add(observer);
			}
		}
	}

	public int countObservers() {
		return observers.size();
	}

	public synchronized void deleteObserver(SDKStatusObserver observer) {
		observers.remove(observer);
	}

	public synchronized void deleteObservers() {
		observers.clear();
	}
	
	/**
	 * Removes only the first observer with a matching callback. The break right after the removal
	 * stops the for-each loop before its iterator notices the change, which would otherwise throw
	 * ConcurrentModificationException. The nested call to deleteObserver takes the same lock
	 * again, which Java allows.
	 */
	public synchronized void deleteObserver(MSmartStatusNotifyListener callBack) {
		for (SDKStatusObserver observer : observers) {
			if (observer.getCallBack() == null ? callBack == null
					: observer.getCallBack().equals(callBack)) {
				deleteObserver(observer);
				break;
			}
		}
	}

	public void notifyObservers(int state, Map<String, Object> dataMap) {
		SDKStatusObserver[] arrLocal;
		synchronized (this) {
			arrLocal = new SDKStatusObserver[observers.size()];
			arrLocal = observers.toArray(arrLocal);
		}
		if (arrLocal != null) {
			for (SDKStatusObserver observer : arrLocal) {
				observer.update(state, dataMap);
			}
		}
	}

}
