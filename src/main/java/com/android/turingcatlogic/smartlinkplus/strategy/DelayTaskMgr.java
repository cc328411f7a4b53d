/*
 * Keeps one shared DelayQueue of DelayTaskAtom entries, each tagged with five IDs (main, sub,
 * third, fourth and fivth), and schedules work on it. The first submit hands the DelayTaskWatcher
 * singleton to the thread pool, and the watcher then takes atoms off this queue as they come due.
 * isExist, remove and updateStragyQueueByRoomDevice each walk the queue and match on those IDs.
 * check(deviceId, deviceType) does one of two things. If an atom is already queued for the device,
 * it replaces the device's atoms with new ones built from the device's database conditions.
 * Otherwise it groups those conditions by trigger ID and passes each group to
 * SmartLinkRuleMgr.addFactorIdleTimeTask.
 */
package com.android.turingcatlogic.smartlinkplus.strategy;

import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;
import com.android.turingcatlogic.smartlinkplus.strategy.bean.DelayTaskAtom;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.DelayQueue;

public class DelayTaskMgr {
	/**
	 * Selectors for remove() that say which ID of each atom is compared: RULE_ID uses the main ID,
	 * TRIGGER_ID the sub ID, FACTOR_ID the third, DEVICE_ID the fourth and ROOM_ID the fivth.
	 */
	public final static int RULE_ID = 1;
	public final static int TRIGGER_ID = 2;
	public final static int FACTOR_ID = 3;
	public final static int DEVICE_ID = 4;
	public final static int ROOM_ID = 5;
	private static volatile DelayTaskMgr mDelayTaskMgr;
	/**
	 * The queue is created only inside getInstance(), so the instance methods must be reached
	 * through getInstance() or this field is still null.
	 */
	private static DelayQueue<DelayTaskAtom> mDelayTaskAtoms;
	/**
	 * This field is only ever set to true, so the watcher is handed to the thread pool at most
	 * once for the singleton.
	 */
	private boolean mTaskIsAddToThreadPool = false;

	private DelayTaskMgr() {
	}

	public static DelayTaskMgr getInstance() {
		if (mDelayTaskMgr == null) {
			synchronized (DelayTaskMgr.class) {
				if (mDelayTaskMgr == null) {
					// The queue is assigned before the volatile instance field is written. Any
					// thread that sees a non-null instance therefore also sees the queue.
					mDelayTaskAtoms = new DelayQueue<DelayTaskAtom>();
					mDelayTaskMgr = new DelayTaskMgr();
				}
			}
		}

		return mDelayTaskMgr;
	}

	public DelayQueue<DelayTaskAtom> getDelayTasks() {
		return mDelayTaskAtoms;
	}

	public void clear() {
		mDelayTaskAtoms.clear();
	}

	/**
	 * Returns true on the first atom whose main, sub, third and fourth IDs all match. The fivth ID
	 * is not compared, and an empty queue gives false.
	 */
	public boolean isExist(int ruleId, int triggerId, int deviceType, int deviceId) {
		Iterator<DelayTaskAtom> iter = mDelayTaskAtoms.iterator();

		while (iter.hasNext()) {
			DelayTaskAtom delayTaskAtom = iter.next();
			if ((delayTaskAtom.getMainID() == ruleId) && (delayTaskAtom.getSubID() == triggerId)
					&& (delayTaskAtom.getThirdID() == deviceType) && (delayTaskAtom.getFourthID() == deviceId)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Removes every atom whose ID, chosen by factor, equals id; for example, factor DEVICE_ID with
	 * id 42 drops each atom whose fourth ID is 42. A factor that matches no case removes nothing.
	 */
	public void remove(int id, int factor) {
		Iterator<DelayTaskAtom> iter = mDelayTaskAtoms.iterator();

		while (iter.hasNext()) {
			DelayTaskAtom delayTaskAtom = iter.next();

			switch (factor) {
				case RULE_ID:
					if (delayTaskAtom.getMainID() == id) {
						iter.remove();
					}
					break;

				case TRIGGER_ID:
					if (delayTaskAtom.getSubID() == id) {
						iter.remove();
					}
					break;

				case DEVICE_ID:
					if (delayTaskAtom.getFourthID() == id ) {
						iter.remove();
					}
					break;

				case FACTOR_ID:
					if (delayTaskAtom.getThirdID() == id) {
						iter.remove();
					}
					break;

                case ROOM_ID:
                    if (delayTaskAtom.getFivthID() == id) {
                        iter.remove();
                    }
                    break;
			}
		}
	}

	/**
	 * DelayQueue is unbounded, so put() never blocks. The atom only runs once the watcher takes it
	 * after its delay.
	 */
	public void submit(final DelayTaskAtom dta) {
		mDelayTaskAtoms.put(dta);

		if (!mTaskIsAddToThreadPool) {
			mTaskIsAddToThreadPool = true;
			ThreadPoolManager.getInstance().addTask(DelayTaskWatcher.getInstance());
		}
	}

	/**
	 * Loads the device's conditions first, because both branches below need them.
	 */
	public void check(final int deviceId, final int deviceType) {
		boolean existTag = false;
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = 
				DatabaseOperate.instance().getSmartLinkPlusChildRulesById(deviceId, deviceType);

		Iterator<DelayTaskAtom> iter = mDelayTaskAtoms.iterator();
		while (iter.hasNext()) {
			final DelayTaskAtom dta = iter.next();
			if ((dta.getThirdID() == deviceType) && (dta.getFourthID() == deviceId)) {
				existTag = true;
				// This removes every atom whose fourth ID equals deviceId, whatever its third ID
				// is. The atom matched here is dropped along with them before the replacements are
				// queued.
				remove(deviceId, DEVICE_ID);

				for (final SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
					// Only conditions with a non-negative acculateTime and both bounds equal to
					// 9013 are rescheduled. Each new atom copies the five IDs of the matched atom
					// and uses acculateTime as its delay. When it runs, its callback calls
					// handleApplianceSmartLinkRule with the matched atom's main ID.
					if (smartLinkConditionContent.acculateTime >= 0
							&& smartLinkConditionContent.minValue == 9013
							&& smartLinkConditionContent.maxValue == 9013) {
						DelayTaskAtom dtaTemp = new DelayTaskAtom(dta.getMainID(), dta.getSubID(),
								dta.getThirdID(), dta.getFourthID(), dta.getFivthID(), smartLinkConditionContent.acculateTime,
								new DelayedTaskCB() {
									@Override
									public void action() {
										SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(deviceId,
												deviceType, 9013, dta.getMainID());
									}
								});

						submit(dtaTemp);
					}
				}

				// Stops after the first match, so the iterator is not advanced after remove() and
				// submit() have changed the queue.
				break;
			}
		}

		// Example: conditions with trigger IDs 7, 7 and 9 give triggersList [7, 9].
		// addFactorIdleTimeTask then gets one list of two conditions and one list of one
		// condition, in first-seen order.
		if (!existTag) {
			ArrayList<Integer> triggersList = new ArrayList<>();

			for (final SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
				if (!triggersList.contains(smartLinkConditionContent.triggerID)) {
					triggersList.add(smartLinkConditionContent.triggerID);
				}
			}

			for (final Integer triggerID : triggersList) {
				ArrayList<SmartLinkConditionContent> smartLinkConditionContentsTemp
						= new ArrayList<>();

				for (final SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
					if (triggerID == smartLinkConditionContent.triggerID) {
						smartLinkConditionContentsTemp.add(smartLinkConditionContent);
					}
				}

				SmartLinkRuleMgr.getInstance().addFactorIdleTimeTask(smartLinkConditionContentsTemp);
			}
		}
	}

    /**
     * Sets the fivth ID of every atom with this device type and ID to the room's ID. A later
     * remove(roomId, ROOM_ID) will then match those atoms.
     */
    public void updateStragyQueueByRoomDevice(int directID, int deviceType, Room room) {
        Iterator<DelayTaskAtom> iter = mDelayTaskAtoms.iterator();
        while(iter.hasNext()) {
            DelayTaskAtom tem = iter.next();
            if(tem.getThirdID() == deviceType && tem.getFourthID() == directID) {
                tem.setFivthID(room.roomId);
            }
        }
    }
}
