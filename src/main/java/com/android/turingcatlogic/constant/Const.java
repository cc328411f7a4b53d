package com.android.turingcatlogic.constant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局常量。
 */
public class Const {
    /**
     * 墙面编号到名称，App.initWall 从 R.array.wall 填入 1 到 9。
     */
    public static final Map<Integer, String> WALL = new LinkedHashMap<Integer, String>();
}
