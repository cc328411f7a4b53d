/*
 * Immutable record of a node login: the node ID, node SN and controller ID, plus the sensors
 * reported with it. It can be built directly or parsed from JSON, and toJson writes the same keys
 * back.
 */
package LogicLayer.CtrlNode.domain;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Util.BaseResponse;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeLoginInfo {
    public final int nodeID;
    public final String nodeSN;
    public final int ctrlID;

    public List<SensorDevInfo> sensorDevInfos;

    public NodeLoginInfo(int nodeID, String nodeSN, int deviceID, List<SensorDevInfo> list) {
        this.nodeID = nodeID;
        this.nodeSN = nodeSN;
        this.ctrlID = deviceID;
        // Wraps the caller's list in a read-only view; later changes to that list still show
        // through.
        this.sensorDevInfos = Collections.unmodifiableList(list);
    }

    public NodeLoginInfo(JSONObject jNodeInfo) {
        // Locals collect the parsed values because each final field must be assigned exactly once,
        // after the try block.
        int nodeID_ = 0;
        String nodeSn_ = null;
        int ctrlID_ = 0;
        List<SensorDevInfo> list_ = new ArrayList<>();

        if (jNodeInfo != null) {
            try {
                nodeID_ = jNodeInfo.getInt("nodeID");
                nodeSn_ = jNodeInfo.getString("nodeSN");
                ctrlID_ = jNodeInfo.getInt("ctrlID");

                JSONArray sensors = jNodeInfo.getJSONArray("sensorDevInfos");
                for (int i = 0; i < sensors.length(); i++) {
                    // Each array element is re-parsed from its string form into a SensorDevInfo;
                    // elements that yield null are dropped.
                    SensorDevInfo sensorDevInfo =  BaseResponse.parseObject(sensors.get(i).toString(), SensorDevInfo.class);
                    if(sensorDevInfo!=null)
                        list_.add(sensorDevInfo);
                }

            } catch (JSONException e) {
                // On a parse error, the values and sensors read before it are kept, and later ones
                // keep their defaults.
                e.printStackTrace();
            }

        }

        nodeID = nodeID_;
        nodeSN = nodeSn_;
        ctrlID = ctrlID_;
        // An empty list is used when the JSON is null or has no sensors, so sensorDevInfos is
        // never null after this constructor.
        sensorDevInfos = Collections.unmodifiableList(list_);
    }

    public JSONObject toJson() {
        JSONObject jNodeInfo = new JSONObject();
        try {
            jNodeInfo.put("nodeID", nodeID);
            jNodeInfo.put("nodeSN", nodeSN);
            jNodeInfo.put("ctrlID", ctrlID);

            JSONArray sensors = new JSONArray();
            for (SensorDevInfo sInfo : sensorDevInfos) {
                // Each sensor is stored as a JSON string rather than a nested object; the
                // constructor handles both because it parses each element's string form.
                sensors.put(JSON.toJSONString(sInfo));
            }
            jNodeInfo.put("sensorDevInfos", sensors);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jNodeInfo;
    }
}
