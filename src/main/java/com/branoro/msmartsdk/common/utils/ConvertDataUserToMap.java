/*
 * Builds a string-keyed map for one user from the nested enum's key names, chained through putAll,
 * put and build.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataUser;

import java.util.HashMap;
import java.util.Map;

public class ConvertDataUserToMap {
    private static final String TAG = "ConvertDataUserToMap";
    private final Map<String, Object> mMap = new HashMap<>();

    /**
     * Copies only email, phone, nickname and user id, overwriting those keys. A null user adds
     * nothing.
     */
    public ConvertDataUserToMap putAll(DataUser user){
        if (user != null) {
            mMap.put(DataUserFiled.USER_EMAIL.getKey(), user.getMail());
            mMap.put(DataUserFiled.USER_PHONE.getKey(), user.getMobilePhoneNumber());
            mMap.put(DataUserFiled.USER_NICKNAME.getKey(), user.getNickName());
            mMap.put(DataUserFiled.USER_ID.getKey(), user.getUserId());
        }

        return this;
    }

    /**
     * Adds a key only when it is absent and both arguments are non-null, so it cannot replace what
     * putAll stored.
     */
    public ConvertDataUserToMap put(DataUserFiled filed, Object value){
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
     * Returns the live map, not a copy.
     */
    public Map<String, Object> build(){
        return mMap;
    }

    /**
     * Keys from IS_PARENT onward are never filled by putAll.
     */
    public enum DataUserFiled {
        USER_EMAIL("userEmail"),
        USER_PHONE("userPhone"),
        USER_NICKNAME("userNickName"),
        USER_ID("userId"),
        IS_PARENT("isParent"),
        USER_SEX("userSex"),
        USER_AGE("userAge"),
        USER_ADDRESS("userAddress"),
        USER_REGISTER_TIME("userRegisterTime"),
        USER_PIC_URL("userPicUrl"),
        USER_SIGNATURE("userSignature"),
        USER_MOBILE("userMobile")
        ;
        private String mKey;
        DataUserFiled(String key){
            mKey = key;
        }
        public String getKey(){
            return mKey;
        }
    }
}
