/*
 * Builds a string-keyed map for one family from the nested enum's key names, using the same
 * chained putAll, put and build pattern as the device converter.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.util.HashMap;
import java.util.Map;

public class ConvertDataFamilyToMap {
    private static final String TAG = "ConvertDataFamilyToMap";
    private final Map<String, Object> mMap = new HashMap<>();

    /**
     * Writes eight fields and overwrites existing keys. isParent comes from the caller, not from
     * the family. A null family leaves the map unchanged.
     */
    public ConvertDataFamilyToMap putAll(DataFamily family, final boolean isParent){
        if (family != null) {
            mMap.put(DataFamilyFiled.FAMILY_ID.getKey(), family.getFamilyId());
            mMap.put(DataFamilyFiled.FAMILY_NUMBER.getKey(), family.getFamilyNumber());
            mMap.put(DataFamilyFiled.FAMILY_NAME.getKey(), family.getFamilyName());
            mMap.put(DataFamilyFiled.IS_DEFAULT.getKey(), family.isDefaultFamily());
            mMap.put(DataFamilyFiled.IS_PARENT.getKey(), isParent);
            mMap.put(DataFamilyFiled.FAMILY_DESCRIPTION.getKey(), family.getDescription());
            mMap.put(DataFamilyFiled.FAMILY_ADDRESS.getKey(), family.getAddress());
            mMap.put(DataFamilyFiled.FAMILY_COORDINATE.getKey(), family.getCoordinate());
        }

        return this;
    }

    /**
     * The first value wins: an existing key is kept, and a null filed or value is only logged.
     */
    public ConvertDataFamilyToMap put(DataFamilyFiled filed, Object value){
        if (filed == null || value == null) {
            LogUtils.e(TAG, "value or filed is null!");
        } else {
            if (!mMap.containsKey(filed.getKey())) {
                mMap.put(filed.getKey(), value);
            }
        }
        return this;
    }

    /**
     * Hands out the live internal map rather than a copy.
     */
    public Map<String, Object> build(){
        return mMap;
    }

    /**
     * The four creation fields are not written by putAll and can only be added through put.
     */
    public enum DataFamilyFiled {
        FAMILY_ID("familyId"),
        FAMILY_NUMBER("familyNumber"),
        FAMILY_NAME("familyName"),
        IS_DEFAULT("isDefault"),
        IS_PARENT("isParent"),
        FAMILY_DESCRIPTION("familyDescription"),
        FAMILY_ADDRESS("familyAddress"),
        FAMILY_COORDINATE("familyCoordinate"),
        FAMILY_CREATE_TIME("familyCreateTime"),
        FAMILY_CREATE_USER_EMAIL("familyCreateUserEmail"),
        FAMILY_CREATE_USER_MOBILE("familyCreateUserMobile"),
        FAMILY_CREATE_USER_NICKNAME("familyCreateUserNickName")
        ;
        private String mKey;
        DataFamilyFiled(String key){
            mKey = key;
        }
        public String getKey(){
            return mKey;
        }
    }
}
