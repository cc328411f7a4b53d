/*
 * Area and carrier details of an address, with a country, province, city and two lower levels,
 * each with a code and a name. The class converts to and from a JSONObject whose keys match the
 * field names. Parsing stops at the first missing or mistyped key, and every field after it keeps
 * its default.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAreaInfo {
    public int areaCode;
    public int isp_id;
    public int sAreaLevel;
    public String szAreaDetail;
    public String szSpDetail;

    public int countrycode;
    public String countryname;
    public int provincecode;
    public String provincename;
    public int precitycode;
    public String precityname;
    public int threelevelcode;
    public String threelevelname;
    public int fourlevelcode;
    public String fourlevelname;

    public String completeAddr;

    public AddressAreaInfo(JSONObject addressInfoJson) {
        // A null object leaves every field at its default, including a null completeAddr.
        if (addressInfoJson == null) return;
        try {
            areaCode = addressInfoJson.getInt("areaCode");
            isp_id = addressInfoJson.getInt("isp_id");
            sAreaLevel = addressInfoJson.getInt("sAreaLevel");
            szAreaDetail = addressInfoJson.getString("szAreaDetail");
            szSpDetail = addressInfoJson.getString("szSpDetail");

            countrycode = addressInfoJson.getInt("countrycode");
            countryname = addressInfoJson.getString("countryname");
            provincecode = addressInfoJson.getInt("provincecode");
            provincename = addressInfoJson.getString("provincename");
            precitycode = addressInfoJson.getInt("precitycode");
            precityname = addressInfoJson.getString("precityname");
            threelevelcode = addressInfoJson.getInt("threelevelcode");
            threelevelname = addressInfoJson.getString("threelevelname");
            fourlevelcode = addressInfoJson.getInt("fourlevelcode");
            fourlevelname = addressInfoJson.getString("fourlevelname");

            // The names are joined with no separator, and provincename is left out. For example,
            // country "A", city "B", level three "C" and level four "D" give "ABCD". If any
            // earlier key fails, completeAddr stays null.
            completeAddr = countryname + precityname + threelevelname + fourlevelname;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * completeAddr is not written out; the JSON constructor rebuilds it. With org.json, putting a
     * null string removes that key, so the output then lacks a key that the constructor requires.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("areaCode", areaCode);
            json.put("szAreaDetail", szAreaDetail);
            json.put("isp_id", isp_id);
            json.put("sAreaLevel", sAreaLevel);
            json.put("szSpDetail", szSpDetail);
            json.put("countrycode", countrycode);
            json.put("countryname", countryname);
            json.put("provincecode", provincecode);
            json.put("provincename", provincename);
            json.put("precitycode", precitycode);
            json.put("precityname", precityname);
            json.put("threelevelcode", threelevelcode);
            json.put("threelevelname", threelevelname);
            json.put("fourlevelcode", fourlevelcode);
            json.put("fourlevelname", fourlevelname);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }
}
