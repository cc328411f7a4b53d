/*
 * Builds lists of sensor entries, each carrying its wall, bound control node and MAC, ordered by a
 * distance computed from the sensor's wall against a reference wall. Both methods share the
 * distance formula and insertion loop. The IR list puts the smallest distance first. The RF list
 * puts the largest first and gives walls above 8 a fixed distance of 3.
 */
package LogicLayer.SignalManager;

import LogicLayer.DeviceManager.SensorDevInfo;

import java.util.ArrayList;
import java.util.List;

public class DistanceMac {
	public int distance;
	public byte[] mac;
	public int wallID;
	public int bindNodeID;
	
	public static List<DistanceMac> getOrderedIRSignalDistanceMacList(
			int wallId, List<SensorDevInfo> SensorDevInfos) {
		List<DistanceMac> disMacList = new ArrayList<DistanceMac>();
		for(SensorDevInfo aInfo : SensorDevInfos) {
			DistanceMac d = new DistanceMac();
			d.wallID = aInfo.getWallID();
			// For walls up to 8, distance is |(|wall - wallId|) - 4|. With wallId 2, wall 6 gives
			// 0 and wall 2 gives 4, so the wall four steps away sorts as nearest. Larger wall IDs
			// keep their own value as the distance.
			int w = d.wallID;
			if(d.wallID<=8) {
				w = Math.abs(Math.abs(w-wallId)-4);
			}
			d.distance = w;
			d.bindNodeID = aInfo.getBindCtrlNodeID();
			d.mac = aInfo.getMacAddress();
			boolean bAdd = false;
			for(int i = 0; i < disMacList.size(); i++) {
				DistanceMac dstDistanceMac = disMacList.get(i);
				if(d.distance < dstDistanceMac.distance) {
					disMacList.add(i, d);
					bAdd = true;
					break;
				}
				else if(d.distance == dstDistanceMac.distance) {
					// On a tie with the first equal entry, the new entry goes before it when its
					// wallID is 1 to 4 lower, and otherwise right after it.
					if(d.wallID - dstDistanceMac.wallID < 0 && d.wallID - dstDistanceMac.wallID > -5) {
						disMacList.add(i, d);
					}
					else {
						disMacList.add(i+1, d);
					}
					bAdd = true;
					break;
				}
			}
			if(!bAdd) {
				disMacList.add(d);
			}
		}
		return disMacList;
	}
	
	
	public static List<DistanceMac> getOrderedRFSignalDistanceMacList(
			int wallId, List<SensorDevInfo> SensorDevInfos) {
		List<DistanceMac> disMacList = new ArrayList<DistanceMac>();
		for(SensorDevInfo aInfo : SensorDevInfos) {
			DistanceMac d = new DistanceMac();
			d.wallID = aInfo.getWallID();
			int w = d.wallID;
			if(d.wallID<=8) {
				w = Math.abs(Math.abs(w-wallId)-4);
			}
			else {
				w = 3;
			}
			d.distance = w;
			d.bindNodeID = aInfo.getBindCtrlNodeID();
			d.mac = aInfo.getMacAddress();
			boolean bAdd = false;
			for(int i = 0; i < disMacList.size(); i++) {
				DistanceMac dstDistanceMac = disMacList.get(i);
				if(d.distance > dstDistanceMac.distance) {
					disMacList.add(i, d);
					bAdd = true;
					break;
				}
				else if(d.distance == dstDistanceMac.distance) {
					if(d.wallID - dstDistanceMac.wallID < 0 && d.wallID - dstDistanceMac.wallID > -5) {
						disMacList.add(i, d);
					}
					else {
						disMacList.add(i+1, d);
					}
					bAdd = true;
					break;
				}
			}
			if(!bAdd) {
				disMacList.add(d);
			}
		}
		return disMacList;
	}
}
