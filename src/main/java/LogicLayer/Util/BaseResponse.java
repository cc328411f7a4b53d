/*
 * Base shape for JSON replies parsed with fastjson: result starts at -1 so that a reply without
 * that field is not a success, and parseObject returns null instead of throwing when parsing
 * fails.
 */
package LogicLayer.Util;

import com.alibaba.fastjson.JSON;

/**
 * 功能：接口返回数据基类
 */
public class BaseResponse {
    public int result = -1;
    public String msg;

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return result == 0;
    }

    public static <T extends BaseResponse> T parseObject(String response, Class<T> clz) {
        T baseResponse = null;
        try {
            baseResponse = JSON.parseObject(response, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResponse;
    }
}
