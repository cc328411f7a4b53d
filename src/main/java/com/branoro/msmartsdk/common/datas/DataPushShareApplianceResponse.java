/*
 * Reads the reply to a share request: an integer "accept" plus every field the request push
 * carries, which the parent parses. The result is exposed as the parent's map with "accept" added,
 * under push code 6019.
 */
package com.branoro.msmartsdk.common.datas;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DataPushShareApplianceResponse extends DataPushShareApplianceRequest {

    private boolean accept;

    @Override
    protected DataPush parseBody(String body) {
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // getInt runs first. If "accept" is missing, the exception skips super.parseBody in
            // the same try, so none of the shared fields are filled.
            int acceptInt = jsonObject.getInt("accept");
            // Only exactly 1 means accepted. For example, 0 or 2 both give false.
            accept = (1 == acceptInt);
            super.parseBody(body);
        } catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        Map<String, Object> map = super.getResponse();
        if(map != null) {
            map.put("accept", accept);
            map.put("pushMessage", pushMessage);
        }
        return map;
    }

    @Override
    public int getPushCode() {
        return 6019;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushShareApplianceResponse{");
        sb.append(" accept='").append(accept).append("'").append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
