/*
 * Builds an NFC payload for a knob. mergeData turns a KnobNfcBean's network settings and ids into
 * a JSON object. separateData does nothing, so this class only produces data.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class KnobNFCInfo<T> extends INfcAnalysis<T> {
    private KnobNfcBean mKnobNfcBean;

    public KnobNFCInfo (KnobNfcBean knobNfcBean) {
        this.mKnobNfcBean = knobNfcBean;
    }

    @Override
    public void separateData(T data) {
        // do nothing
    }

    @Override
    public T mergeData() {
        // mKnobNfcBean must be non-null. A failed put is only logged, so the returned object may
        // lack the keys after it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ip", mKnobNfcBean.ip);
            jsonObject.put("ssid", mKnobNfcBean.ssid);
            jsonObject.put("pwd", mKnobNfcBean.pwd);
            jsonObject.put("ccId", mKnobNfcBean.ccId);
            jsonObject.put("roomId", mKnobNfcBean.roomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This unchecked cast means T must be JSONObject or a supertype of it; otherwise a
        // ClassCastException surfaces where the caller uses the result.
        return (T) jsonObject;
    }

    public static class KnobNfcBean {
        public String ip;
        public String ssid;
        public String pwd;
        public int ccId;
        public int roomId;

        public KnobNfcBean(int ccId, int roomId, String ip, String ssid, String pwd) {
            this.ccId = ccId;
            this.roomId = roomId;
            this.ip = ip;
            this.ssid = ssid;
            this.pwd = pwd;
        }
    }
}
