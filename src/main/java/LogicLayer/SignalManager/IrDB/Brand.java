/*
 * Holds one appliance brand and moves it between JSON, database rows and ContentValues. The JSON
 * constructor and getJsonObject carry the device type, names and model count but not the row id.
 * toContentValues and toBean map the same six columns, with the model codes flattened into one
 * comma-joined string. toBean expects a cursor whose columns follow CONTENT_PROJECTION, since it
 * reads by position.
 */
package LogicLayer.SignalManager.IrDB;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 品牌
public class Brand {

    public static final String TABLE_BRAND = "brands";
    /**
     * The column order here sets the positions used by the COLUMN_ indexes below and by toBean.
     */
    public static final String[] CONTENT_PROJECTION = {
            BrandColumn.ID,
            BrandColumn.DEVICEID,
            BrandColumn.BRANDNAME,
            BrandColumn.EBRANDNAME,
            BrandColumn.MODELQ,
            BrandColumn.MODELLIST
    };

    /**
     * Each index is the position of its column in CONTENT_PROJECTION, so the two must be changed
     * together.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEVICEID = 1;
    public static final int COLUMN_BRANDNAME = 2;
    public static final int COLUMN_EBRANDNAME = 3;
    public static final int COLUMN_MODELQ = 4;
    public static final int COLUMN_MODELLIST = 5;

    /**
     * Device types run from 1 to 8, each one above the one before it.
     */
    public static final int DEV_AIR_CONDITION = 0x01;//空调
    public static final int DEV_TV = DEV_AIR_CONDITION + 1;//电视
    public static final int DEV_STB = DEV_AIR_CONDITION + 2;//机顶盒
    public static final int DEV_DVD_VCD = DEV_AIR_CONDITION + 3;//DVD光碟
    public static final int DEV_FANNER = DEV_AIR_CONDITION + 4;//风扇
    public static final int DEV_AIR_CLEANER = DEV_AIR_CONDITION + 5;//空气净化器
    public static final int DEV_VEDIO_BOX = DEV_AIR_CONDITION + 6;//视频盒子
    public static final int DEV_FRESH_AIR = DEV_AIR_CONDITION + 7;//新风系统

    public int id;//品牌id
    public int deviceId;//设备ID
    public String brandName;//品牌名
    public String eBrandName;//品牌英文名
    public int number;//型号数量
    public String[] modelCodes;//型号码值

    public Brand() {

    }

    /**
     * Leaves id at 0. A JSONException stops filling at the first missing or mistyped key and keeps
     * the values already set.
     */
    public Brand(JSONObject jsonObject) {
        try {
            this.deviceId = jsonObject.getInt("deviceId");
            this.brandName = jsonObject.getString("brandName");
            this.eBrandName = jsonObject.getString("eBrandName");
            this.number = jsonObject.getInt("number");
            JSONArray array = jsonObject.getJSONArray("modelCodes");
            // 只按数量分配，元素不填充
            this.modelCodes = new String[array.length()];
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the model codes in array order and does not include id.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", deviceId);

            jsonObject.put("brandName", brandName);

            jsonObject.put("eBrandName", eBrandName);

            jsonObject.put("number", number);

            JSONArray array = new JSONArray();
            for (int i = 0; i < modelCodes.length; ++i) {
                array.put(modelCodes[i]);
            }
            jsonObject.put("modelCodes", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    // 转换为ContentValues
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BrandColumn.ID, this.id);
        contentValues.put(BrandColumn.DEVICEID, this.deviceId);
        contentValues.put(BrandColumn.BRANDNAME, this.brandName);
        contentValues.put(BrandColumn.EBRANDNAME, this.eBrandName);
        contentValues.put(BrandColumn.MODELQ, this.number);
        contentValues.put(BrandColumn.MODELLIST, obtainModelList());
        return contentValues;
    }

    /**
     * Joins the codes with commas and no trailing separator, for example {"A1","B2","C3"} gives
     * "A1,B2,C3". A null or empty array gives "".
     */
    private String obtainModelList() {
        int len = modelCodes == null ? 0 : modelCodes.length;
        String list = "";
        for (int i = 0; i < len; i++) {
            if (i != 0)
                list = list + "," + modelCodes[i];
            else
                list += modelCodes[i];
        }
        return list;
    }

    /**
     * The cursor must already be positioned on a row. Splitting reverses obtainModelList, and an
     * empty model_list gives a one-element array holding "".
     */
    public static Brand toBean(Cursor cursor) {
        Brand brand = new Brand();
        brand.id = cursor.getInt(COLUMN_ID);
        brand.deviceId = cursor.getInt(COLUMN_DEVICEID);
        brand.brandName = cursor.getString(COLUMN_BRANDNAME);
        brand.eBrandName = cursor.getString(COLUMN_EBRANDNAME);
        brand.number = cursor.getInt(COLUMN_MODELQ);
        String list = cursor.getString(COLUMN_MODELLIST);
        brand.modelCodes = list.split(",");
        return brand;
    }

}
